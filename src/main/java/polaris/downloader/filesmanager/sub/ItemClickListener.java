/*
 * Handles a tap on a file row. In select mode it flips the row's check box. For pictures it opens
 * an image viewer over the whole list at this position, and otherwise it opens the file at its
 * path.
 */
package polaris.downloader.filesmanager.sub;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.dialog.ImageViewerDialog;
import polaris.downloader.downloadlist.model.DownloadedFile;
import polaris.downloader.view.DownloadFileOpener;

class ItemClickListener implements View.OnClickListener {
    final FilesListAdapter adapter;
    final FilesListViewHolder holder;
    final DownloadedFile item;
    final int position;

    ItemClickListener(FilesListAdapter adapter, DownloadedFile downloadedFile, FilesListViewHolder filesListViewHolder, int position) {
        this.adapter = adapter;
        this.item = downloadedFile;
        this.holder = filesListViewHolder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.adapter.selectMode) {
            // the check box listener updates the selection
            this.holder.checkBoxView.setChecked(!this.holder.checkBoxView.isChecked());
        } else if (this.adapter.fileType.equals("pic")) {
            new ImageViewerDialog(this.adapter.context, this.adapter.items, this.position).show();
        } else if (!TextUtils.isEmpty(this.item.path)) {
            DownloadFileOpener.openFile(this.item.path, 1);
        }
        // The click is logged as the category plus "_click" in every branch, select mode included.
        Bundle bundle = new Bundle();
        bundle.putString("action", this.adapter.fileType + "_click");
        AnalyticsTracker.getInstance().logEventWithParams("download_downloaded_action", bundle);
    }
}
