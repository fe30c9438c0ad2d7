/*
 * A LightningView forwards its WebViewClient events here: finished pages go to the extractor
 * registry, and loaded resources are screened by MIME type. Whatever is found is stored on the
 * LightningView, whose streamUrls list and VideoInfo hold the page's shared state and are reset
 * when a page starts. The public fields are assigned by injectBrowserTab before any page event
 * arrives; the schedulers must be set, since subscribeOn and observeOn reject null.
 */
package polaris.downloader.view;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import polaris.downloader.extract.model.VideoInfo;
import polaris.downloader.extractor.ExtractorFactory;
import polaris.downloader.extractor.ExtractorWrapper;
import polaris.downloader.extractor.SimpleMediaItem;
import polaris.downloader.extractor.VideoUtils;

import polaris.downloader.preference.UserPreferences;
import polaris.downloader.repository.url.UrlParser;
import polaris.downloader.settings.AppSettings;
import polaris.downloader.theme.ThemeManager;
import polaris.downloader.utils.MimeUtils;
import polaris.downloader.utils.TorProxyController;

/**
 * A tab as the sniffing of its page sees it: the tab's LightningView and what Dagger gives it.
 */
public final class BrowserTab {
    public TorProxyController torProxyController;
    public UserPreferences userPreferences;
    public ThemeManager themeManager;
    public UrlParser urlParser;
    public AppSettings appSettings;
    public Scheduler singleScheduler;
    public Scheduler mainScheduler;

    private final LightningView lightningView;

    public BrowserTab(LightningView lightningView) {
        this.lightningView = lightningView;
    }

    /** The registry's extractor for the finished page runs off the main thread; its result comes back to the tab. */
    void onPageFinished(WebView view, String url) {
        // null means no extractor claims this URL, and the page is not sniffed.
        ExtractorWrapper extractor = ExtractorFactory.getInstance().findExtractor(url);
        if (extractor != null) {
            extractor.extractAsync(view, url).subscribeOn(singleScheduler).observeOn(mainScheduler)
                    .subscribe(new SniffResultConsumer(this, url));
        }
    }

    /**
     * A resource the page loads, once each: an HLS playlist is parsed off the main thread into the
     * tab's streams; a video file becomes one of them.
     */
    void onLoadResource(String url) {
        // The type is looked up from the URL's path alone, since getPath drops the query; e.g.
        // /live/index.m3u8?token=1 is judged as /live/index.m3u8.
        String path = Uri.parse(url).getPath();
        String type = path == null ? "" : MimeUtils.getMimeType(new File(path));
        boolean hls = VideoUtils.isHlsMimeType(type);
        // The contains check keeps a resource reported twice from being added or parsed twice; the
        // list is cleared when a new page starts.
        if (!(hls || type.startsWith("video/")) || lightningView.getStreamUrls().contains(url)) {
            return;
        }
        lightningView.getStreamUrls().add(url);
        // The page's first media resource creates the VideoInfo; later ones only add streams to
        // it.
        if (lightningView.getVideoInfo() == null) {
            // named after the page: its title, else its URL
            VideoInfo videoInfo = new VideoInfo();
            String title = lightningView.getWebView().getTitle();
            videoInfo.setTitle(TextUtils.isEmpty(title) ? lightningView.getUrl() : title);
            lightningView.setVideoInfo(videoInfo);
        }
        if (hls) {
            // The page URL is read now, on the calling thread, and passed with the playlist URL to
            // the consumer that receives the parsed streams.
            Single.fromCallable(new StreamInfoCallable(url)).subscribeOn(singleScheduler).observeOn(mainScheduler)
                    .subscribe(new StreamListConsumer(this, lightningView.getUrl(), url));
        } else {
            SimpleMediaItem stream = new SimpleMediaItem();
            stream.setUrl(url);
            stream.setMediaType(type);
            // The last path segment becomes the name, e.g. clip.mp4 for .../media/clip.mp4?x=1; it
            // is null for a URL with no path.
            stream.setName(Uri.parse(url).getLastPathSegment());
            lightningView.getVideoInfo().addStream(stream);
            // Flagging the tab and telling the window happen later on the main scheduler, after
            // the stream is already in the VideoInfo.
            mainScheduler.scheduleDirect(new VideoFoundRunnable(this));
        }
    }

    /**
     * Static accessor that lets classes in this package, such as VideoFoundRunnable, reach the
     * private view.
     */
    static LightningView getLightningView(BrowserTab tab) {
        return tab.lightningView;
    }
}
