/*
 * On each request, shows an alert dialog asking whether to open the url held by this callback in
 * the given WebView. The positive button builds a LoadUrlAction for that url and runs it with the
 * request's headers. The negative button hands the same WebView and headers to the home page
 * initializer. The dialog can't be cancelled, so the choice goes through one of its buttons.
 */
package polaris.downloader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import nova.all.video.downloader.R;
import polaris.downloader.dialog.DialogHelper;

public final class WebViewDialogCallback implements WebViewCallback {

    private final String url;

    private final Activity activity;

    private final HomePageInitializer homePageInitializer;

    public WebViewDialogCallback(
        String url,
        Activity activity,
        HomePageInitializer homePageInitializer) {

        this.url = url;
        this.activity = activity;
        this.homePageInitializer = homePageInitializer;
    }

    @Override
    public void onRequest(final WebView webView, final Map<String, String> headers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.nl);
        builder.setMessage(R.string.hb);
        // Without this, back or an outside tap would close the dialog and neither the url nor the
        // home page would be loaded.
        builder.setCancelable(false);
        // Cancel shows the home page instead of the url.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                homePageInitializer.onRequest(webView, headers);
            }
        });
        builder.setPositiveButton(R.string.bq, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // A new LoadUrlAction is built per click with the stored url; the headers are
                // those of this request.
                new LoadUrlAction(url).onRequest(webView, headers);
            }
        });
        // The context is taken from the builder so it can be passed to DialogHelper together with
        // the dialog that show returns.
        Context context = builder.getContext();
        AlertDialog dialog = builder.show();
        DialogHelper.showDialog(context, dialog);
    }
}
