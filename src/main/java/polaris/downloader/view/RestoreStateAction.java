/*
 * WebView request callback that restores the view from the Bundle given at construction and
 * ignores the header map.
 */
package polaris.downloader.view;

import android.os.Bundle;
import android.webkit.WebView;

import java.util.Map;

public final class RestoreStateAction implements WebViewCallback {
    private final Bundle bundle;

    public RestoreStateAction(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onRequest(WebView webView, Map<String, String> map) {
        webView.restoreState(this.bundle);
    }
}
