/*
 * Each request, headers included, is passed unchanged to the HomePageController given at
 * construction, which decides what the web view loads.
 */
package polaris.downloader.view;

import android.webkit.WebView;

import java.util.Map;

import polaris.downloader.preference.UserPreferences;

/**
 * What a new tab with no URL shows: the home page.
 */
public final class HomePageInitializer implements WebViewCallback {
    private final HomePageController homePageController;

    public HomePageInitializer(UserPreferences userPreferences, HomePageController homePageController,
            BookmarkPageView bookmarkPageView) {
        this.homePageController = homePageController;
    }

    @Override
    public void onRequest(WebView webView, Map<String, String> headers) {
        homePageController.onRequest(webView, headers);
    }
}
