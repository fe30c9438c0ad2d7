/*
 * Scrolls the location picker's path scroll view fully to the right, bringing the end of a long
 * path into view.
 */
package polaris.downloader.settings.activity;

import android.view.View;

class ScrollRunnable implements Runnable {
    final LocationSelectionActivity activity;

    ScrollRunnable(LocationSelectionActivity locationSelectionActivity) {
        this.activity = locationSelectionActivity;
    }

    @Override
    public void run() {
        activity.pathScrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
