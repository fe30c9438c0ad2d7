/*
 * When the ImageViewerDialog is dismissed, calls that dialog's showExitAd with the dialog's own
 * context.
 */
package polaris.downloader.dialog;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ImageViewerDialog dialog;

    DialogDismissListener(ImageViewerDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.showExitAd(dialog.getContext());
    }
}
