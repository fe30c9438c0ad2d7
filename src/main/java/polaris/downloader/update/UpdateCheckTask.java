/*
 * Background check that compares the remote-config "versioncode" with the installed version code,
 * then acts on the UI thread according to mode and notifyType. Mode 1 is the interactive check: a
 * spinner is shown in onPreExecute and dismissed in onPostExecute. It opens the store or a
 * configured URL when newer, and otherwise toasts. Any other mode ignores the check result and
 * uses notifyType: 1 posts a Play Store notification, 2 shows the reminder dialog, and 3 shows the
 * forced dialog.
 */
package polaris.downloader.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.utils.RemoteConfigHelper;
import polaris.downloader.utils.ToastUtils;

public final class UpdateCheckTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Must be an Activity when notifyType is 2 or 3, because onPostExecute casts it for
     * UpdateDialog.
     */
    private Context context;
    private int mode;
    private int notifyType;
    /**
     * Built in the constructor for every mode, but only shown when mode is 1.
     */
    private final ProgressDialog progressDialog;
    private String title;
    private String message;

    /**
     * The params are ignored. Integer.valueOf throws on a null or non-numeric config value, and
     * the catch turns that into false.
     */
    public Boolean doInBackground(String... params) {
        final String stringConfig = RemoteConfigHelper.getStringConfig("versioncode");
        boolean b = false;
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append("get the version code:  ");
            sb.append(stringConfig);
            sb.append("   ");
            sb.append(ToastUtils.getVersionCode(BrowserApp.Companion.getContext()));
            Log.e("CheckUpdateAsynctask", sb.toString());
            // Only a strictly larger remote code counts. For example, remote "120" against
            // installed 118 gives true, while "118" gives false.
            if (Integer.valueOf(stringConfig) > ToastUtils.getVersionCode(BrowserApp.Companion.getContext())) {
                b = true;
            }
        }
        catch (Exception ex) {
            b = false;
        }
        return b;
    }
    
    public void onPostExecute(final Boolean hasUpdate) {
        super.onPostExecute(hasUpdate);
        // Dismissed whatever the mode; it was only ever shown in mode 1.
        final ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (this.mode == 1) {
            if (hasUpdate) {
                final String stringConfig = RemoteConfigHelper.getStringConfig("force_update_source");
                // With no override URL, the app opens its Play Store page through the market
                // scheme pinned to the Play Store package. If no app handles that, it falls back
                // to the web listing, and failures there are swallowed.
                if (TextUtils.isEmpty(stringConfig)) {
                    try {
                        final StringBuilder sb = new StringBuilder();
                        sb.append("market://details?id=");
                        sb.append(BrowserApp.Companion.getContext().getPackageName());
                        this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb.toString())).setPackage("com.android.vending"));
                    }
                    catch (ActivityNotFoundException ex) {
                        try {
                            final StringBuilder sb2 = new StringBuilder();
                            sb2.append("https://play.google.com/store/apps/details?id=");
                            sb2.append(BrowserApp.Companion.getContext().getPackageName());
                            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb2.toString())));
                        }
                        catch (Exception ex2) {}
                    }
                }
                else {
                    // A configured source is opened as-is, and this call has no catch around it.
                    this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(stringConfig)));
                }
            }
            else {
                // Interactive check found nothing newer, so the user is told by toast.
                ToastUtils.showToast(BrowserApp.Companion.getContext(), BrowserApp.Companion.getContext().getResources().getString(R.string.gp));
            }
        }
        else {
            // This branch never reads hasUpdate, so it acts even when the remote version is not
            // newer.
            final int notifyType = this.notifyType;
            if (notifyType != 1) {
                if (notifyType != 2) {
                    if (notifyType == 3) {
                        new UpdateDialog((Activity)this.context).showForced(this.message, this.title);
                    }
                }
                else {
                    new UpdateDialog((Activity)this.context).show(this.message, this.title);
                }
            }
            else {
                // The builder gets a null channel. On API 26 and later, the channel must be
                // created and its id set before build() or the notification is not shown there.
                final NotificationManager notificationManager = (NotificationManager) BrowserApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                final Context applicationContext = BrowserApp.getAppContext();
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, null);
                builder.setSmallIcon(R.mipmap.b);
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationManager.createNotificationChannel(new NotificationChannel("update_notify", "nova_update", NotificationManager.IMPORTANCE_LOW));
                    builder.setChannelId("update_notify");
                }
                final Notification notification = builder.build();
                // Plain assignment replaces any flags the builder set and leaves only auto-cancel.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                final String packageName = BrowserApp.getAppContext().getPackageName();
                // The custom layout replaces the standard content. Only its view with id q0 is
                // wired, to open the Play Store page through a PendingIntent with request code 2.
                notification.contentView = new RemoteViews(packageName, R.layout.dy);
                try {
                    final Uri parse = Uri.parse("market://details?id=" + BrowserApp.getAppContext().getPackageName());
                    final Intent setPackage = new Intent("android.intent.action.VIEW", parse).setPackage("com.android.vending");
                    final Context applicationContext2 = BrowserApp.getAppContext();
                    notification.contentView.setOnClickPendingIntent(R.id.q0, PendingIntent.getActivity(applicationContext2, 2, setPackage, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                catch (Exception ex3) {}
                // The fixed id 300 means a later post replaces the earlier update notification
                // instead of stacking.
                notificationManager.notify(300, notification);
            }
        }
    }
    
    protected void onPreExecute() {
        super.onPreExecute();
        // The spinner appears only for the interactive mode; background modes stay silent until
        // onPostExecute.
        if (this.mode == 1) {
            final ProgressDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }
    
    /**
     * mode selects between the interactive and background behaviour, notifyType picks the
     * background action, and title and message are passed to UpdateDialog. The progress dialog is
     * cancelable, so the user can close the spinner while the check keeps running.
     */
    public UpdateCheckTask(final Context context, final String versionName, final int mode, final int notifyType, final String title, final String message) {
        super();
        this.mode = mode;
        this.notifyType = notifyType;
        this.title = title;
        this.message = message;
        (this.progressDialog = new ProgressDialog(this.context = context)).setTitle(R.string.cn);
        this.progressDialog.setMessage(context.getString(R.string.co));
        this.progressDialog.setCancelable(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
