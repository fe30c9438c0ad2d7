package polaris.downloader.view;

import android.webkit.WebView;

import java.util.Map;

/**
 * Loads the stored url, passing the request map as extra HTTP headers.
 */
public final class LoadUrlAction implements WebViewCallback {
    private final String url;

    public LoadUrlAction(String url) {
        this.url = url;
    }

    @Override
    public void onRequest(WebView webView, Map<String, String> map) {
        webView.loadUrl(this.url, map);
    }
}
