/*
 * On click, shows a confirmation dialog built from string resources. Only when the dialog reports
 * result 0 does it replay a click on the stored target view, so the action runs through that
 * view's own listener.
 */
package polaris.downloader.browser.activity;

import android.view.View;
import android.widget.TextView;

import nova.all.video.downloader.R;

import polaris.downloader.dialog.ConfirmDialog;

final class ConfirmClickListener implements View.OnClickListener {
  final BrowserActivity activity;
  final TextView target;

  ConfirmClickListener(BrowserActivity browserActivity, TextView textView) {
    this.activity = browserActivity;
    this.target = textView;
  }

  @Override
  public final void onClick(View view) {
    ConfirmDialog.show(
        activity,
        0,
        R.string.h6,
        R.string.c0,
        R.string.bo,
        new ConfirmDialog.ConfirmDialogListener() {
          @Override
          public void onResult(int result) {
            // Any result other than 0 leaves the target untouched.
            if (result == 0) {
              target.performClick();
            }
          }
        });
  }
}
