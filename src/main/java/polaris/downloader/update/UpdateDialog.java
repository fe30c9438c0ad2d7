/*
 * Presents an update prompt from one layout in two forms. The reminder form, show, is skipped
 * until the remind interval since the last dismissal has passed, and a touch outside closes it.
 * The forced form, showForced, hides the cancel button, blocks outside touches and exits the app
 * on back. Both share onClick: cancel stores the dismissal time that show checks later, and
 * confirm opens the store or a configured URL. settings is injected in the constructor and must be
 * set before show is called.
 */
package polaris.downloader.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.utils.RemoteConfigHelper;
import polaris.downloader.preference.UserPreferences;

public class UpdateDialog implements View.OnClickListener {
    private Activity activity;
    private Button cancelButton;
    private Button confirmButton;
    private AlertDialog dialog;
    private TextView messageView;
    /**
     * Public because injection assigns it from outside. It supplies the dismissal time and
     * reminder days read in show and written in onClick.
     */
    public UserPreferences settings;
    private TextView titleView;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
        ((DaggerAppComponent) BrowserApp.requireAppComponent()).injectUpdateDialog(this);
    }

    /**
     * As an example, a remind value of 3 gives 3 * 86400000 = 259,200,000 ms. A dismissal two days
     * ago gives about 172,800,000 ms elapsed, which is under the limit, so nothing is shown.
     */
    public void show(String message, String title) {
        // skip while the reminder interval (in days) since the last dismissal has not passed
        if (System.currentTimeMillis() - this.settings.getUpdateDismissedTime() < ((long) (this.settings.getUpdateRemindDays() * 86400000))) {
            return;
        }
        View v = LayoutInflater.from(this.activity).inflate(R.layout.bj, null, false);
        this.cancelButton = (Button) v.findViewById(R.id.hx);
        this.confirmButton = (Button) v.findViewById(R.id.q2);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.messageView = (TextView) v.findViewById(R.id.e7);
        this.titleView = (TextView) v.findViewById(R.id.title);
        if (title != null) {
            this.titleView.setText(title);
        }
        if (message != null) {
            this.messageView.setText(message);
        }
        this.dialog = new AlertDialog.Builder(this.activity).create();
        this.dialog.setView(v);
        this.dialog.setCanceledOnTouchOutside(true);
        // The dialog is created even for a finishing activity but only shown for a live one.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.dialog.show();
        }
    }

    public void showForced(String message, String title) {
        View v = LayoutInflater.from(this.activity).inflate(R.layout.bj, null, false);
        this.cancelButton = (Button) v.findViewById(R.id.hx);
        // The listener is still attached below, but a hidden button cannot be clicked, so the
        // forced dialog offers only the confirm action.
        this.cancelButton.setVisibility(View.GONE);
        this.confirmButton = (Button) v.findViewById(R.id.q2);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.messageView = (TextView) v.findViewById(R.id.e7);
        this.titleView = (TextView) v.findViewById(R.id.title);
        if (title != null) {
            this.titleView.setText(title);
        }
        if (message != null) {
            this.messageView.setText(message);
        }
        this.dialog = new AlertDialog.Builder(this.activity).create();
        this.dialog.setView(v);
        // Together with the key listener below, this leaves confirm as the only way out other than
        // quitting.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning true consumes every key. With a null activity, back is swallowed and the
            // dialog stays open.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // back key closes the whole app while an update is forced
                if (keyCode != KeyEvent.KEYCODE_BACK || UpdateDialog.this.activity == null) {
                    return true;
                }
                UpdateDialog.this.activity.finish();
                // Finishing alone would leave the process alive, so exit(0) ends it as well.
                System.exit(0);
                return true;
            }
        });
        if (this.activity != null && !this.activity.isFinishing()) {
            this.dialog.show();
        }
    }

    public void onClick(View v) {
        // The ids hx and q2 are the cancel and confirm buttons inflated in show and showForced.
        switch (v.getId()) {
            case R.id.hx:
                this.dialog.dismiss();
                // The stored time is what show compares against, so the next reminder waits the
                // full interval from this moment.
                this.settings.setUpdateDismissedTime(System.currentTimeMillis());
                return;
            case R.id.q2:
                String updateSource = RemoteConfigHelper.getStringConfig("force_update_source");
                // Same source choice as UpdateCheckTask: the Play Store app first, then the web
                // listing, unless remote config supplies a URL.
                if (TextUtils.isEmpty(updateSource)) {
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("market://details?id=");
                        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(stringBuilder.append(BrowserApp.getAppContext().getPackageName()).toString())).setPackage("com.android.vending"));
                    } catch (ActivityNotFoundException e) {
                        try {
                            Activity activity = this.activity;
                            StringBuilder stringBuilder2 = new StringBuilder();
                            stringBuilder2.append("https://play.google.com/store/apps/details?id=");
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(stringBuilder2.append(BrowserApp.getAppContext().getPackageName()).toString())));
                        } catch (Exception e2) {
                        }
                    }
                } else {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(updateSource)));
                }
                // Confirm closes even the forced dialog after launching the store, so the app
                // stays usable afterwards.
                this.dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
