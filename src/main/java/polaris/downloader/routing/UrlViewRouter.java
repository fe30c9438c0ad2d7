/*
 * RxJava function that turns a saved Bundle into a page. It reads the URL under "URL_KEY" and
 * tries, in order, the bookmarks, downloads, history and home pages from PageViewFactory. A
 * missing URL, or one that matches none of them, yields a RestoreStateAction that wraps the same
 * bundle.
 */
package polaris.downloader.routing;

import android.os.Bundle;

import io.reactivex.functions.Function;

import polaris.downloader.utils.UrlUtils;
import polaris.downloader.view.RestoreStateAction;

final class UrlViewRouter<T, R> implements Function<T, R> {
    final PageViewFactory owner;

    @Override
    public Object apply(Object input) {
        Object page;
        Bundle bundle = (Bundle) input;
        // A non-Bundle input has already thrown ClassCastException on the cast above, and a null
        // bundle throws here.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        String url = bundle.getString("URL_KEY");
        if (url != null) {
            if (UrlUtils.isBookmarkPageUrl(url)) {
                page = PageViewFactory.bookmarksPage(this.owner);
            } else if (UrlUtils.isDownloadPageUrl(url)) {
                page = PageViewFactory.downloadsPage(this.owner);

            // the local start page always goes to the home page
            } else if (!(kotlin.text.StringsKt.startsWith(url, "file://", false)
                    && kotlin.text.StringsKt.endsWith(url, "homepage.html", false))
                    && UrlUtils.isHistoryPageUrl(url)) {
                page = PageViewFactory.historyPage(this.owner);
            } else if (kotlin.text.StringsKt.startsWith(url, "file://", false)
                    && kotlin.text.StringsKt.endsWith(url, "homepage.html", false)) {
                page = PageViewFactory.homePage(this.owner);
            } else {
                page = null;
            }
            if (page != null) {
                return page;
            }
        }
        return new RestoreStateAction(bundle);
    }

    UrlViewRouter(PageViewFactory owner) {
        this.owner = owner;
    }
}
