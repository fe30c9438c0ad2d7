/*
 * Merges the items parsed from an HLS playlist into the tab's video info. The list is used only if
 * the tab still shows the page url and still lists the stream url among its stream urls. Two or
 * more items replace the video info with a new one titled after the stream's file name. A single
 * item is added to the current info unless a stream with the same url is already there. In both
 * cases the tab is marked as having video and its activity callback, if set, is told.
 */
package polaris.downloader.view;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Consumer;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.extractor.HlsMediaItem;
import polaris.downloader.extract.model.Stream;
import polaris.downloader.extract.model.VideoInfo;
import polaris.downloader.utils.FileNameTruncator;

final class StreamListConsumer<T> implements Consumer {
    final BrowserTab tab;
    final String pageUrl;
    final String streamUrl;

    StreamListConsumer(BrowserTab tab, String pageUrl, String streamUrl) {
        this.tab = tab;
        this.pageUrl = pageUrl;
        this.streamUrl = streamUrl;
    }

    @Override
    public void accept(Object x) {
        List list = (List) x;
        if (!(list == null || list.isEmpty())) {
            if (TextUtils.equals(this.pageUrl, BrowserTab.getLightningView(tab).getUrl()) && BrowserTab.getLightningView(tab).getStreamUrls().contains(this.streamUrl)) {
                if (list.size() > 1) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.sortOrder = 0;
                    List streams = videoInfo.getStreams();
                    // Cleared so the new info holds only this playlist's items.
                    if (streams != null) {
                        streams.clear();
                    }
                    videoInfo.setValid(true);
                    // The title is the resolved file name cut at its last dot; for example
                    // 'clip.mp4' would become 'clip'.
                    String resolveFileName = FileNameTruncator.resolveFileName(this.streamUrl, null, "video/mp4", false);
                    int lastIndex = resolveFileName.length() - 1;
                    resolveFileName = resolveFileName.substring(0, resolveFileName.lastIndexOf('.', lastIndex));
                    videoInfo.setTitle(resolveFileName);
                    for (Object item : list) {
                        HlsMediaItem hlsMediaItem = (HlsMediaItem) item;
                        hlsMediaItem.attachTo(videoInfo);
                        List streams2 = videoInfo.getStreams();
                        if (streams2 != null) {
                            streams2.add(hlsMediaItem);
                        }
                        // Each item's url is also recorded in the tab's stream urls, so later
                        // results for that url pass the check above.
                        BrowserTab.getLightningView(tab).getStreamUrls().add(hlsMediaItem.getUrl());
                    }


                    BrowserTab.getLightningView(tab).setVideoInfo(videoInfo);
                    BrowserTab.getLightningView(tab).setHasVideo(true);
                    LightningView.ActivityCallback activityCallback = BrowserTab.getLightningView(tab).getActivityCallback();
                    if (activityCallback != null) {
                        ((BrowserActivity.TabCallback) activityCallback).onVideoInfoChanged(true);
                    }
                } else {
                    // Only streams whose url is not yet in the current video info are added.
                    nextItem:
                    for (Object item : list) {
                        HlsMediaItem hlsMediaItem = (HlsMediaItem) item;
                        // The item is attached before the duplicate check, so even a skipped item
                        // points at the current info.
                        hlsMediaItem.attachTo(BrowserTab.getLightningView(tab).getVideoInfo());
                        VideoInfo videoInfo = BrowserTab.getLightningView(tab).getVideoInfo();
                        for (Stream stream : videoInfo.getStreams()) {
                            if (stream.getUrl().equals(hlsMediaItem.getUrl())) {
                                continue nextItem;
                            }
                        }
                        BrowserTab.getLightningView(tab).getVideoInfo().getStreams().add(hlsMediaItem);
                    }
                    // Set and announced even when every item was a duplicate and nothing was
                    // added.
                    BrowserTab.getLightningView(tab).setHasVideo(true);
                    LightningView.ActivityCallback activityCallback = BrowserTab.getLightningView(tab).getActivityCallback();
                    if (activityCallback != null) {
                        ((BrowserActivity.TabCallback) activityCallback).onVideoInfoChanged(true);
                    }
                }
            }
        }
    }
}
