/*
 * Opens a folder in the location picker when a row is tapped. Each tapped view must carry a
 * non-null File as its tag, because the tag is cast and dereferenced without checks.
 */
package polaris.downloader.settings.activity;

import android.view.View;

import java.io.File;

class LocationClickListener implements View.OnClickListener {
    final LocationSelectionActivity activity;

    LocationClickListener(LocationSelectionActivity locationSelectionActivity) {
        this.activity = locationSelectionActivity;
    }

    @Override
    public void onClick(View view) {
        activity.navigateTo(((File) view.getTag()).getPath());
    }
}
