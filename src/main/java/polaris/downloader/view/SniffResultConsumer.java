/*
 * Takes the result of sniffing a page for video. A null or stream-less result logs a failure event
 * with the url, while a usable one is applied to the tab.
 */
package polaris.downloader.view;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.extract.model.VideoInfo;

final class SniffResultConsumer<T> implements Consumer {
    final BrowserTab tab;
    final String url;

    SniffResultConsumer(BrowserTab tab, String url) {
        this.tab = tab;
        this.url = url;
    }

    @Override
    public void accept(Object o) {
        VideoInfo videoInfo = (VideoInfo) o;
        if (videoInfo == null || videoInfo.getStreams().isEmpty()) {
            Bundle params = new Bundle();
            params.putString("msg", this.url);
            AnalyticsTracker.getInstance().logEventWithParams("download_sniff_fail", params);
            return;
        }
        // A result for a page the tab has since left is dropped, and no success event is logged.
        if (TextUtils.equals(this.url, BrowserTab.getLightningView(tab).getUrl())) {
            // The sort order is reset to 0 before the info is stored on the view.
            videoInfo.sortOrder = 0;
            BrowserTab.getLightningView(tab).setVideoInfo(videoInfo);
            BrowserTab.getLightningView(tab).setHasVideo(true);
            LightningView.ActivityCallback activityCallback = BrowserTab.getLightningView(tab).getActivityCallback();
            // Without an attached activity callback the tab still gets the video info; only the
            // notification is skipped.
            if (activityCallback != null) {
                ((BrowserActivity.TabCallback) activityCallback).onVideoInfoChanged(true);
            }
            AnalyticsTracker.getInstance().logEventWithParams("download_sniff_success", null);
        }
    }
}
