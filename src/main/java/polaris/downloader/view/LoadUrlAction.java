package polaris.downloader.view;

import android.webkit.URLUtil;
import android.webkit.WebView;

import java.util.Map;

import polaris.downloader.utils.RemoteConfigHelper;

/**
 * Loads the stored url, passing the request map as extra HTTP headers; a url the remote config
 * blocks loads the rule's target, as a web address, instead.
 */
public final class LoadUrlAction implements WebViewCallback {
    private final String url;

    public LoadUrlAction(String url) {
        this.url = url;
    }

    @Override
    public void onRequest(WebView webView, Map<String, String> map) {
        String target = RemoteConfigHelper.getBlockedRedirect(this.url);
        webView.loadUrl(target != null ? URLUtil.guessUrl(target) : this.url, map);
    }
}
