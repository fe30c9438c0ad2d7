/*
 * Acts on the answer from the confirm dialog that DownloadHandler shows for audio or video URLs.
 * The constructor stores the request details, and onChoice either hands them back to
 * DownloadHandler.startDownload or launches a VIEW intent so the URL opens in another app.
 */
package polaris.downloader.download.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import polaris.downloader.BrowserApp;
import polaris.downloader.dialog.ConfirmDialog;

// ─── Listener: handles the choice made in the confirm dialog (0 = download, 1 = open with another app) ──

class DownloadChoiceHandler extends ConfirmDialog.ConfirmDialogListener {

    final DownloadHandler handler;
    final Activity        activity;
    final String          url;
    final String          userAgent;
    final String          contentDisposition;
    final String          mimeType;
    final long            contentLength;
    final String          referer;
    final boolean         forceDownload;
    final String          fileName;

    DownloadChoiceHandler(DownloadHandler handler, Activity activity,
                                    String url, String userAgent,
                                    String contentDisposition, String mimeType,
                                    long contentLength, String referer,
                                    boolean forceDownload, String fileName) {
        this.handler           = handler;
        this.activity          = activity;
        this.url               = url;
        this.userAgent         = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType          = mimeType;
        this.contentLength     = contentLength;
        this.referer           = referer;
        this.forceDownload     = forceDownload;
        this.fileName          = fileName;
    }

    @Override
    public void onChoice(int choice) {
        // Only url, user agent, content disposition, MIME type, length and referer go on to
        // startDownload, which parses the URL and asks for storage permission.
        if (choice == ConfirmDialog.POSITIVE) {
            handler.startDownload(activity, url, userAgent, contentDisposition,
                    mimeType, contentLength, referer);
        } else if (choice == ConfirmDialog.NEGATIVE) {
            // Let the user pick an app to open the URL with
            Intent intent = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit component sends the intent to the platform's ResolverActivity instead
            // of letting the system pick a handler.
            intent.setComponent(
                    new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            // setDataAndType is needed because setData and setType each clear the other.
            intent.setDataAndType(Uri.parse(url), mimeType);
            // Any launch failure is only logged, so the choice then has no effect.
            try {
                BrowserApp.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}
