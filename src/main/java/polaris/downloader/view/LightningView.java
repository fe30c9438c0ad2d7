/*
 * Construction runs in a fixed order: the WebView is built with JavaScript and DOM storage, a
 * BrowserTab is injected, directory paths are resolved in the background, the clients are
 * attached, and only then does the initializer request the first page. The streamUrls list and
 * VideoInfo are written by BrowserTab and cleared at each page start. The hosting Activity must
 * also implement polaris.downloader.webchrome.WebViewCallback, because history entries and icons
 * are passed to it through casts.
 */
package polaris.downloader.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import polaris.downloader.BrowserApp;
import polaris.downloader.download.handler.DownloadHandler;
import polaris.downloader.extract.model.VideoInfo;
import polaris.downloader.search.SearchRouter;

/**
 * One tab's web view and what the tab knows about its page: the videos found on it and the stream
 * URLs it follows. Find in page runs on its web view.
 */
public final class LightningView implements SearchRouter {
    /** Told when the videos of the page change; the browser window is the one callback. */
    public interface ActivityCallback {
        void onVideoInfoChanged(boolean hasVideo);
    }

    /**
     * One immutable empty map shared by every load that sends no extra headers.
     */
    private static final Map<String, String> NO_HEADERS = Collections.emptyMap();

    private final Activity activity;
    private final WebView webView;
    private final ActivityCallback activityCallback;
    /**
     * Media URLs already handled on the current page; BrowserTab checks and appends to it, and
     * onPageStarted clears it.
     */
    private final List<String> streamUrls = new ArrayList<>();
    /**
     * null until the current page's first media resource is found.
     */
    private VideoInfo videoInfo;
    private boolean hasVideo;

    public LightningView(Activity activity, WebViewCallback initializer, ActivityCallback activityCallback) {
        this.activity = activity;
        this.activityCallback = activityCallback;
        this.webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        final BrowserTab tab = new BrowserTab(this);
        // Injection must come before the Single calls below, which read the tab's schedulers.
        BrowserApp.requireAppComponent().injectBrowserTab(tab);
        // The app cache and geolocation directories are made off the main thread.
        Single.fromCallable(new DirectoryCallable(this, "appcache")).subscribeOn(tab.singleScheduler)
                .observeOn(tab.mainScheduler).subscribe(new WebSettingsPathConsumer(0, settings));
        // The index given to WebSettingsPathConsumer, 0 for the app cache and 1 here, tells it
        // which setting the resolved path is for.
        Single.fromCallable(new DirectoryCallable(this, "geolocation")).subscribeOn(tab.singleScheduler)
                .observeOn(tab.mainScheduler).subscribe(new WebSettingsPathConsumer(1, settings));
        // A new page starts with no video; each resource it loads goes to the tab; a finished page
        // is recorded by the window and sniffed by the tab.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resetting before any resource of the new page loads keeps streams from the
                // previous page out of the new one.
                videoInfo = null;
                hasVideo = false;
                streamUrls.clear();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Called for every subresource, images and scripts included; BrowserTab drops
                // those that are neither video nor HLS.
                tab.onLoadResource(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ((polaris.downloader.webchrome.WebViewCallback) LightningView.this.activity).addHistory(view.getTitle(), url);
                // Sniffing starts only after the history entry has been written.
                tab.onPageFinished(view, url);
            }
        });
        // The page's icon goes to the window.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                ((polaris.downloader.webchrome.WebViewCallback) LightningView.this.activity).onReceivedIcon(icon, null);
            }
        });
        // Every download the page starts goes to a new DownloadHandler, with the page's current
        // URL passed alongside; the content disposition, MIME type and length are not passed on.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                new DownloadHandler().onDownloadStart(activity, url, userAgent, webView.getUrl(), false));
        // Last step, so the first load happens with every client and listener already attached.
        initializer.onRequest(webView, NO_HEADERS);
    }

    static Activity getActivity(LightningView lightningView) {
        return lightningView.activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        // null before any page has started loading.
        return webView.getUrl();
    }

    public void loadUrl(String url) {
        // Goes through LoadUrlAction with no extra headers.
        new LoadUrlAction(url).onRequest(webView, NO_HEADERS);
    }

    public ActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public List<String> getStreamUrls() {
        // The live list, not a copy; anything a caller adds changes the tab's state.
        return streamUrls;
    }

    /** The bundle a saved session keeps for this tab: its URL under URL_KEY and the web view's state. */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        // The URL is put in first; WebView.saveState then adds its back/forward list to the same
        // bundle.
        bundle.putString("URL_KEY", webView.getUrl());
        webView.saveState(bundle);
        return bundle;
    }

    @Override
    public SearchRouter route(String query) {
        // Matching runs asynchronously; results arrive through the WebView's find listener, not
        // through this return value.
        webView.findAllAsync(query);
        return this;
    }

    @Override
    public void findNext() {
        // true steps to the next match; findPrevious passes false to step back.
        webView.findNext(true);
    }

    @Override
    public void findPrevious() {
        webView.findNext(false);
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    public void destroy() {
        // Loading stops before the view is destroyed; the WebView must not be used afterwards.
        webView.stopLoading();
        webView.destroy();
    }
}
