/*
 * Extracts video metadata and stream URLs from a page whose HTML embeds a JSON object assigned to
 * window.initials. extract checks the page URL against videoUrlPattern and downloads the page. It
 * rejects the page if a videoClosed div has content, then reads the title, thumbnail, duration and
 * per-quality stream URLs from the videoModel object. isSiteUrl and isVideoUrl only test a URL
 * against the patterns built in the constructor, so callers can route URLs before paying for the
 * download in extract.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.extract.model.VideoInfo;

class EmbeddedJsonExtractor
    implements SiteExtractor
{

    EmbeddedJsonExtractor()
    {
        // Without DOTALL the div and its content must sit on one line to match, and a non-empty
        // capture is what marks the video as closed.
        closedPattern = Pattern.compile("<div[^>]+id=[\"\\']videoClosed[\"\\'][^>]*>(.+?)</div>");
        // The lazy capture ends at the first "}" that is followed by optional whitespace and a
        // semicolon, so the object text must not contain "};" before its real end.
        initialsPattern = Pattern.compile("window\\.initials\\s*=\\s*(\\{.+?\\})\\s*;\\s*");
        siteHostPattern = Pattern.compile(VideoUtils.decodeBase64("aHR0cHM/Oi8vKD86Lis/XC4pP3hoYW1zdGVyXC5jb20="));
        videoUrlPattern = Pattern.compile(VideoUtils.decodeBase64("aHR0cHM/Oi8vKD86Lis/XC4pP3hoYW1zdGVyXC5jb20vKD86bW92aWVzLyhcZCspLyhbXi9dKilcLmh0bWx8dmlkZW9zLyhbXi9dKiktKFxkKykp"));
    }

    @Override
    public VideoInfo extract(WebView webview, String pageUrl)
    {
        if(TextUtils.isEmpty(pageUrl))
            return null;
        // Group 1 is taken when it is non-empty, otherwise group 4; an unmatched URL leaves
        // videoId null and extraction stops.
        Matcher matcher = videoUrlPattern.matcher(pageUrl);
        String videoId;
        if(matcher.find())
        {
            String first = matcher.group(1);
            videoId = TextUtils.isEmpty(first) ? matcher.group(4) : first;
        } else
        {
            videoId = null;
        }
        // The id is not used after this point; it only limits extraction to URLs that carry one.
        if(TextUtils.isEmpty(videoId))
            return null;
        String page = VideoUtils.fetchPageSimple(pageUrl);
        // An empty download, or any text captured inside the closed-video div, returns null
        // without building a VideoInfo.
        if(!TextUtils.isEmpty(page) && TextUtils.isEmpty(VideoUtils.matchGroup(page, closedPattern, 1)))
        {
            VideoInfo info = new VideoInfo();
            // Every later failure returns null instead of info, so any VideoInfo this method
            // returns is marked valid.
            info.setValid(true);
            String initials = VideoUtils.matchGroup(page, initialsPattern, 1);
            if(TextUtils.isEmpty(initials))
                return null;
            try
            {
                JSONObject jsonobject = new JSONObject(initials);
                if(!jsonobject.has("videoModel"))
                    return null;
                JSONObject videoModel = jsonobject.getJSONObject("videoModel");
                if(videoModel.has("title"))
                    info.setTitle(videoModel.getString("title"));
                if(videoModel.has("thumbURL"))
                    info.setThumbnailUrl(videoModel.getString("thumbURL"));
                if(videoModel.has("duration"))
                {
                    String duration = videoModel.getString("duration");
                    // Duration must be whole-number text such as "125"; a NumberFormatException
                    // from Integer.valueOf is not a JSONException and is not caught by the handler
                    // below.
                    if(!TextUtils.isEmpty(duration))
                        info.setDuration(Integer.valueOf(duration).intValue());
                }
                if(videoModel.has("x-sources"))
                {
                    JSONObject sources = videoModel.getJSONObject("x-sources");
                    if(sources != null)
                    {
                        Iterator<String> iterator = sources.keys();
                        // The set spans every source group, so a quality key such as "720p" found
                        // in a second group is dropped once an earlier group has supplied it.
                        HashSet<String> addedQualities = new HashSet<>();
                        while(iterator.hasNext())
                        {
                            JSONObject sourceGroup = sources.getJSONObject(iterator.next());
                            if(sourceGroup != null)
                            {
                                Iterator<String> qualityKeys = sourceGroup.keys();
                                while(qualityKeys.hasNext())
                                {
                                    String quality = qualityKeys.next();
                                    JSONObject source = sourceGroup.getJSONObject(quality);
                                    String url;
                                    // prime is preferred, and fallback is read only when prime is
                                    // missing or empty; a source with neither is skipped.
                                    if(source.has("prime"))
                                        url = source.getString("prime");
                                    else
                                        url = null;
                                    if(TextUtils.isEmpty(url) && source.has("fallback"))
                                        url = source.getString("fallback");
                                    if(!TextUtils.isEmpty(url))
                                    {
                                        SourceEntry sourceentry = new SourceEntry();
                                        sourceentry.setUrl(url);
                                        sourceentry.setQuality(quality);
                                        // The media type is inferred from the stream URL alone.
                                        sourceentry.setMediaType(VideoUtils.getMimeType(sourceentry.getUrl()));
                                        // Each quality is added once; "auto" is skipped.
                                        if(!addedQualities.contains(quality) && !quality.equalsIgnoreCase("auto"))
                                        {
                                            addedQualities.add(quality);
                                            info.addStream(sourceentry);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return info;
            }
            catch(JSONException e)
            {
                // Malformed JSON, or a value of the wrong type under any key read above, discards
                // the whole result rather than returning what was parsed so far.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean isSiteUrl(String s)
    {
        return VideoUtils.matches(s, siteHostPattern);
    }

    @Override
    public boolean isVideoUrl(String s)
    {
        return VideoUtils.matches(s, videoUrlPattern);
    }

    private final Pattern closedPattern;
    private final Pattern initialsPattern;
    private final Pattern siteHostPattern;
    private final Pattern videoUrlPattern;
}
