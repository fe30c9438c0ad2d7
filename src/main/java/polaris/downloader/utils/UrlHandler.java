/*
 * Reaches the open window through BrowserActivity's static instance and hands it the title and URL
 * as a shortcut; no page is loaded here.
 */
package polaris.downloader.utils;

import polaris.downloader.browser.activity.BrowserActivity;

/**
 * Puts a site on the home page's speed dial of the open browser window.
 */
public final class UrlHandler {
    private UrlHandler() {
    }

    /** False when no browser window is open. */
    public static boolean openUrlAndAddSpeedDial(String url, String title) {
        BrowserActivity browser = BrowserActivity.getInstance();
        if (browser == null) {
            return false;
        }
        browser.addShortcut(title, url);
        return true;
    }
}
