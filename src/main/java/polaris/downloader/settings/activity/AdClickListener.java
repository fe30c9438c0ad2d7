/*
 * Turns a tap on an ad title into a confirmation dialog built from string resources. Only when the
 * dialog reports result 0 does it replay the tap on the stored call-to-action label, so that
 * view's own click handling runs.
 */
package polaris.downloader.settings.activity;

import android.view.View;
import android.widget.TextView;

import nova.all.video.downloader.R;

import polaris.downloader.dialog.ConfirmDialog;

final class AdClickListener implements View.OnClickListener {
    /**
     * Activity that hosts the confirmation dialog.
     */
    final NewSettingsActivity activity;
    final TextView label;

    AdClickListener(NewSettingsActivity settingsActivity, TextView textView) {
        this.activity = settingsActivity;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        ConfirmDialog.showWithResources(this.activity, 0, R.string.h6, R.string.c0, R.string.bo, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onDialogResult(int result) {
                if (result == 0) {
                    AdClickListener.this.label.performClick();
                }
            }
        });
    }
}
