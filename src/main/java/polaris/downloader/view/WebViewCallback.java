/*
 * Callback receiving a WebView and a string-to-string map for a request.
 */
package polaris.downloader.view;

import android.webkit.WebView;

import java.util.Map;

public interface WebViewCallback {

    void onRequest(WebView view, Map<String, String> map);
}
