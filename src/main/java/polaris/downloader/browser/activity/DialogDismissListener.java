/*
 * Dismiss callback that clears the activity's dialog-showing flag through its static setter,
 * however the dialog was closed.
 */
package polaris.downloader.browser.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
  final BrowserActivity activity;

  DialogDismissListener(BrowserActivity browserActivity) {
    this.activity = browserActivity;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    BrowserActivity.setDialogShowing(activity, false);
  }
}
