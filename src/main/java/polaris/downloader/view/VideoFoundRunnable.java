/*
 * BrowserTab schedules this on the main scheduler after a direct video stream is added, so both
 * the flag and the window callback change on the main thread.
 */
package polaris.downloader.view;

import polaris.downloader.browser.activity.BrowserActivity;

final class VideoFoundRunnable implements Runnable {
    final BrowserTab tab;

    VideoFoundRunnable(BrowserTab tab) {
        this.tab = tab;
    }

    /**
     * Marks the tab's view as having video, then notifies the activity; notification is skipped
     * when no callback is attached.
     */
    @Override
    public final void run() {
        // The flag is set before the callback so that a listener reading hasVideo already sees
        // true.
        BrowserTab.getLightningView(tab).setHasVideo(true);
        LightningView.ActivityCallback activityCallback = BrowserTab.getLightningView(tab).getActivityCallback();
        // The callback must be a BrowserActivity.TabCallback, or the cast throws
        // ClassCastException.
        if (activityCallback != null) {
            ((BrowserActivity.TabCallback) activityCallback).onVideoInfoChanged(true);
        }
    }
}
