/*
 * Wraps an optional SiteExtractor so callers can extract either synchronously or lazily through an
 * RxJava Maybe. A null extractor answers false to both URL checks and null to extraction.
 */
package polaris.downloader.extractor;

import android.webkit.WebView;

import java.util.concurrent.Callable;

import polaris.downloader.extract.model.VideoInfo;

public class ExtractorWrapper
{

    public ExtractorWrapper(SiteExtractor extractor)
    {
        this.extractor = extractor;
    }

    public io.reactivex.Maybe<VideoInfo> extractAsync(final WebView view, final String pageUrl)
    {
        // fromCallable runs extract only on subscription, on the subscriber's thread or scheduler,
        // and a null result completes the Maybe empty instead of emitting a value.
        return io.reactivex.Maybe.fromCallable(new Callable() {

            @Override
            public Object call()
            {
                return extractor != null ? extractor.extract(view, pageUrl) : null;
            }
        });
    }

    public boolean isVideoUrl(String url)
    {
        return extractor != null && extractor.isVideoUrl(url);
    }

    VideoInfo extractSync(WebView webview, String pageUrl)
    {
        if(extractor != null)
            return extractor.extract(webview, pageUrl);
        else
            return null;
    }

    public boolean isSiteUrl(String url)
    {
        return extractor != null && extractor.isSiteUrl(url);
    }

    private SiteExtractor extractor;


}
