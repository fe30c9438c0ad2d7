/*
 * Scrapes a watch page with Jsoup and follows each download link to a second page to find the
 * final file URL. extract requires an id in the watch URL and reads the title and duration from
 * the first list container. It builds the thumbnail URL from that id, then makes one extra
 * blocking request per download item. Media types come from the URL or, failing that, from words
 * in the link text.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.IOException;
import java.net.URL;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import polaris.downloader.extract.model.VideoInfo;

class TubidyExtractor
    implements SiteExtractor
{

    TubidyExtractor()
    {
        domainPattern = Pattern.compile("https?://tubidy.mobi");
        // Group 1 is the path segment after /watch/ and must be followed by a slash, so a watch
        // URL ending in "/abc-123/" gives "abc-123".
        watchUrlPattern = Pattern.compile("https?://tubidy.mobi/watch/([^/?]+)/");
    }

    @Override
    public VideoInfo extract(WebView webview, String pageUrl)
    {
        if(TextUtils.isEmpty(pageUrl))
            return null;
        String videoId = VideoUtils.matchGroup(pageUrl, watchUrlPattern, 1);
        if(TextUtils.isEmpty(videoId))
            return null;
        Element document;
        try
        {
            // The second argument is a 10000 ms timeout; an IOException leaves document null, and
            // the method returns null.
            document = Jsoup.parse(new URL(pageUrl), 10000);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            document = null;
        }
        if(document == null)
            return null;
        Elements containers = document.getElementsByClass("row list-container");
        if(containers == null || containers.isEmpty())
            return null;
        // Only the first matching container is read; any others on the page are ignored.
        Element container = containers.first();
        VideoInfo info = new VideoInfo();
        info.setValid(true);
        // The thumbnail address is built from the id in the URL rather than read from the page.
        info.setThumbnailUrl("https://tubidy.net/nthumbs/1/" + videoId + ".jpg");
        Elements titles = container.getElementsByClass("video-title-selected");
        if(titles != null && !titles.isEmpty())
        {
            Element title = titles.first();
            // ownText leaves out the span's text, so the duration shown in that span does not end
            // up in the title.
            info.setTitle(title.ownText());
            Elements spans = title.getElementsByTag("span");
            if(spans != null && !spans.isEmpty())
            {
                String durationText = spans.first().text();
                if(!TextUtils.isEmpty(durationText))
                    info.setDuration(VideoUtils.parseTimestamp(durationText.startsWith("(") ? durationText.substring(1, durationText.length() - 1) : durationText));
            }
        }
        Elements downloadBoxes = container.getElementsByClass("row donwload-box");
        if(downloadBoxes != null && !downloadBoxes.isEmpty())
        {
            Elements items = downloadBoxes.first().getElementsByClass("list-group-item");
            if(items != null && !items.isEmpty())
            {
                for(Element item : items)
                {
                    Elements links = item.getElementsByTag("a");
                    // Items with no anchor, or with more than one, are skipped, since the link to
                    // follow would be unclear.
                    if(links != null && !links.isEmpty() && links.size() <= 1)
                    {
                        Element link = links.first();
                        String linkText = link.ownText();
                        // absUrl resolves a relative href against the page URL and gives an empty
                        // string when it cannot, which skips the item.
                        String href = link.absUrl("href");
                        String downloadUrl;
                        if(!TextUtils.isEmpty(href))
                        {
                            // The link leads to a second page that holds the actual download link.
                            try
                            {
                                // Each item costs a blocking fetch with the same 10 s timeout on
                                // the calling thread; a failure drops only this item.
                                Elements boxes = Jsoup.parse(new URL(href), 10000).getElementsByClass("row donwload-box");
                                Elements bigItems;
                                Elements bigLinks;
                                // The chain assigns bigItems and bigLinks while testing them, and
                                // any missing box, item or single anchor leaves downloadUrl null
                                // so the item is skipped.
                                if(boxes != null && !boxes.isEmpty()
                                        && (bigItems = boxes.first().getElementsByClass("list-group-item big")) != null
                                        && !bigItems.isEmpty()
                                        && (bigLinks = bigItems.first().getElementsByTag("a")) != null
                                        && !bigLinks.isEmpty()
                                        && bigLinks.size() <= 1)
                                    downloadUrl = bigLinks.first().absUrl("href");
                                else
                                    downloadUrl = null;
                            }
                            catch(IOException e)
                            {
                                e.printStackTrace();
                                downloadUrl = null;
                            }
                        } else
                        {
                            downloadUrl = null;
                        }
                        if(!TextUtils.isEmpty(downloadUrl))
                        {
                            StreamUrlMediaInfo streamurlmediainfo = new StreamUrlMediaInfo();
                            streamurlmediainfo.setQuality(linkText);
                            streamurlmediainfo.setUrl(downloadUrl);
                            String mediaType = VideoUtils.getMimeType(downloadUrl);
                            // When the URL gives no type, the link text decides: "Audio MP3" gives
                            // audio/mpeg, "MP4 360p" gives video/mp4, 3gp is tested before mp4,
                            // and an audio label naming neither mp3 nor mp4 leaves the type unset.
                            if(TextUtils.isEmpty(mediaType) && !TextUtils.isEmpty(linkText))
                            {
                                String label = linkText.toLowerCase();
                                if(label.contains("audio"))
                                {
                                    if(label.contains("mp3"))
                                        mediaType = "audio/mpeg";
                                    else
                                    if(label.contains("mp4"))
                                        mediaType = "audio/mp4";
                                } else
                                if(label.contains("3gp"))
                                    mediaType = "video/3gpp";
                                else
                                if(label.contains("mp4"))
                                    mediaType = "video/mp4";
                            }
                            streamurlmediainfo.setMediaType(mediaType);
                            info.addStream(streamurlmediainfo);
                        }
                    }
                }
            }
        }
        // The info is returned even when no download item produced a stream.
        return info;
    }

    @Override
    public boolean isSiteUrl(String s)
    {
        return VideoUtils.matches(s, domainPattern);
    }

    @Override
    public boolean isVideoUrl(String s)
    {
        return VideoUtils.matches(s, watchUrlPattern);
    }

    private final Pattern domainPattern;
    private final Pattern watchUrlPattern;
}
