/*
 * Holds the entry from construction so that a later button press can hand its id to
 * DownloadManager2's shared instance; nothing happens before onClick.
 */
package polaris.downloader.view;

import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.download.DownloadEntry;
import polaris.downloader.download.DownloadManager2;

/**
 * Used when a download's file is missing; confirming downloads it again from the start.
 */
final class RedownloadConfirmCallback extends ConfirmDialog.ConfirmDialogListener {
    /**
     * The entry as it was when the dialog opened; onClick reads only its id field.
     */
    final DownloadEntry download;

    RedownloadConfirmCallback(DownloadEntry downloadEntry) {
        super();
        this.download = downloadEntry;
    }

    @Override
    public void onClick(int button) {
        // Button 0 downloads the entry again by its id (restartTask starts the download anew); any
        // other button leaves it.
        if (button == 0) {
            DownloadManager2.getInstance().restartTask(this.download.id);
        }
    }
}
