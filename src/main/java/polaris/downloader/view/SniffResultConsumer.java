package polaris.downloader.view;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.extract.model.VideoInfo;

final class SniffResultConsumer<T> implements Consumer {
    final BrowserTab this$0;
    final String $url;

    SniffResultConsumer(BrowserTab downloadableTab, String str) {
        this.this$0 = downloadableTab;
        this.$url = str;
    }

    @Override
    public void accept(Object o) {
        VideoInfo videoInfo = (VideoInfo) o;
        // A null result or one with no streams counts as failure and is logged with the sniffed
        // url.
        if (videoInfo == null || videoInfo.getStreams().isEmpty()) {
            Bundle current = new Bundle();
            current.putString("msg", this.$url);
            AnalyticsTracker.getInstance().logEventWithParams("download_sniff_fail", current);
            return;
        }
        // Applied only while the tab still shows the sniffed url; a late result for a page already
        // left is dropped without logging.
        if (TextUtils.equals(this.$url, BrowserTab.getLightningView(this$0).getUrl())) {
            videoInfo.sortOrder = 0;
            BrowserTab.getLightningView(this$0).setVideoInfo(videoInfo);
            BrowserTab.getLightningView(this$0).setHasVideo(true);
            LightningView.ActivityCallback current2 = BrowserTab.getLightningView(this$0).getActivityCallback();
            if (current2 != null) {
                ((BrowserActivity.TabCallback) current2).onVideoInfoChanged(true);
            }
            AnalyticsTracker.getInstance().logEventWithParams("download_sniff_success", null);
        }
    }
}
