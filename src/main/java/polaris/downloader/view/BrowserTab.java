package polaris.downloader.view;

import android.webkit.WebView;

import io.reactivex.Scheduler;

import polaris.downloader.extractor.ExtractorFactory;
import polaris.downloader.extractor.ExtractorWrapper;

import polaris.downloader.preference.UserPreferences;
import polaris.downloader.repository.url.UrlParser;
import polaris.downloader.settings.AppSettings;
import polaris.downloader.theme.ThemeManager;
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
        ExtractorWrapper extractor = ExtractorFactory.getInstance().findExtractor(url);
        if (extractor != null) {
            extractor.extractAsync(view, url).subscribeOn(singleScheduler).observeOn(mainScheduler)
                    .subscribe(new SniffResultConsumer(this, url));
        }
    }

    static LightningView getLightningView(BrowserTab tab) {
        return tab.lightningView;
    }
}
