/*
 * A WebView request callback that ignores both the view and the headers.
 */
package polaris.downloader.view;

import android.webkit.WebView;

import java.util.Map;

public final class NoOpAction implements WebViewCallback {
    @Override
    public void onRequest(WebView webView, Map<String, String> map) {
    }
}
