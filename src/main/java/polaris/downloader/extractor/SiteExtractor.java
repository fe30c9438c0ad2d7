/*
 * Contract for one site: two URL tests, one for the site's host and one for a video page, and
 * extract, which the implementations here use to build a VideoInfo or return null.
 */
package polaris.downloader.extractor;

import android.webkit.WebView;

import polaris.downloader.extract.model.VideoInfo;

public interface SiteExtractor
{

    public abstract VideoInfo extract(WebView webview, String pageUrl);

    public abstract boolean isSiteUrl(String url);

    public abstract boolean isVideoUrl(String url);
}
