/*
 * Subclasses supply only the Callable that yields the page's URL; every onRequest runs that
 * Callable again, so each request rebuilds the page from scratch.
 */
package polaris.downloader.view;

import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * Builds one of the app's pages on the disk scheduler and loads its file URL into the web view on
 * the foreground scheduler.
 */
public class BasePageView implements WebViewCallback {
    private final Callable<String> pageFactory;
    private final Scheduler diskScheduler;
    private final Scheduler foregroundScheduler;

    public BasePageView(Callable<String> pageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        this.pageFactory = pageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }

    @Override
    public void onRequest(final WebView webView, final Map<String, String> headers) {
        // The Callable runs on the disk scheduler and the URL is delivered on the foreground one,
        // which must be the WebView's own thread, since WebView calls belong to it.
        Single.fromCallable(pageFactory)
                .subscribeOn(diskScheduler)
                .observeOn(foregroundScheduler)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) {
                        webView.loadUrl(url, headers);
                    }
                });
    }
}
