/*
 * Receives the confirm dialog's result. On POSITIVE it takes the possibly edited name, clears
 * showConfirm so continueDownload skips the dialog this time, and resumes the download. Any other
 * result does nothing.
 */
package polaris.downloader.download;

import polaris.downloader.dialog.ConfirmDialog;

class StorageConfirmListener extends ConfirmDialog.ConfirmDialogListener {

    final StorageChecker owner;

    StorageConfirmListener(StorageChecker storagechecker) {
        owner = storagechecker;
    }

    @Override
    public void onResult(int which, String fileName) {
        if (which == ConfirmDialog.POSITIVE) {
            owner.showConfirm = false;
            owner.filePath = fileName;
            StorageChecker.continueDownload(owner);
        }
    }

}
