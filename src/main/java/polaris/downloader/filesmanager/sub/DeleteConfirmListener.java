/*
 * Listener for a single-file delete dialog: choice 0 asks the adapter's FilesActionListener to
 * delete this file's path, and any other choice leaves the file alone.
 */
package polaris.downloader.filesmanager.sub;

import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.downloadlist.model.DownloadedFile;

class DeleteConfirmListener extends ConfirmDialog.ConfirmDialogListener {
    final FilesListAdapter adapter;
    final DownloadedFile file;

    DeleteConfirmListener(FilesListAdapter adapter, DownloadedFile downloadedFile) {
        this.adapter = adapter;
        this.file = downloadedFile;
    }

    @Override // polaris.downloader.dialog.ConfirmDialog.ConfirmDialogListener
    public void onConfirm(int which) {
        if (which == 0) {
            this.adapter.filesActionListener.delete(this.file.path);
        }
    }
}
