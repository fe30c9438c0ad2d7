/*
 * Home page factory. call() writes the page titled "Home" under UrlUtils.HOME_PAGE through
 * PageWriter, overwriting any earlier copy, and returns its file URL.
 */
package polaris.downloader.page.parser;

import android.app.Application;

import polaris.downloader.page.PageWriter;
import polaris.downloader.parser.homepage.HomePageFactory;
import polaris.downloader.search.DownloadOptions;
import polaris.downloader.utils.UrlUtils;

/**
 * The home page factory.
 */
public final class DownloadPolicy implements HomePageFactory {
    private final Application application;

    public DownloadPolicy(Application application, DownloadOptions downloadOptions, PolicyConfig policyConfig) {
        this.application = application;
    }

    @Override
    public String call() throws Exception {
        return PageWriter.write(application, UrlUtils.HOME_PAGE, "Home");
    }
}
