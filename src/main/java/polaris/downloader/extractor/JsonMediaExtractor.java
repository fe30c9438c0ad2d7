/*
 * Builds a VideoInfo from a page that lists its streams in a mediaDefinition JSON array inside
 * script text. extract requires group 1 of the video URL pattern, fetches the page and stops on a
 * deleted-video marker. It then gathers the title, thumbnail and duration, each with a fallback,
 * before parsing the stream list. A page without mediaDefinition yields null, while a malformed
 * array still returns the metadata already gathered.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.extract.model.VideoInfo;

class JsonMediaExtractor
    implements SiteExtractor
{

    JsonMediaExtractor()
    {
        // Each pattern is paired with 2, the group holding the title, because group 1 holds the
        // heading level or quote character that \1 must close with; for <h1
        // class="videoTitle">Clip</h1> group 1 is "1" and group 2 is "Clip".
        titlePatterns = Arrays.asList(new Pair[] {
            Pair.create(Pattern.compile("<h(\\d)[^>]+class=\"(?:video_title_text|videoTitle)[^\"]*\">((?:(?!\\1).)+)</h\\1>"), Integer.valueOf(2)), Pair.create(Pattern.compile("(?:videoTitle|title)\\s*:\\s*([\"\\'])((?:(?!\\1).)+)\\1"), Integer.valueOf(2))
        });
        // The lazy capture ends at the first "]", so the entries must not contain a "]" of their
        // own for the array to parse.
        mediaDefinitionPattern = Pattern.compile("mediaDefinition\\s*:\\s*(\\[.+?\\])");
        durationPattern = Pattern.compile("videoDuration\\s*:\\s*(\\d+)");
        domainPattern = Pattern.compile(VideoUtils.decodeBase64("aHR0cHM/Oi8vKD86d3d3XC4pP3JlZHR1YmVcLmNvbQ=="));
        videoUrlPattern = Pattern.compile(VideoUtils.decodeBase64("aHR0cHM/Oi8vKD86KD86d3d3XC4pP3JlZHR1YmVcLmNvbS98ZW1iZWRcLnJlZHR1YmVcLmNvbS9cPy4qP1xiaWQ9KShbMC05XSsp"));
    }

    @Override
    public VideoInfo extract(WebView webview, String pageUrl)
    {
        if(TextUtils.isEmpty(pageUrl))
            return null;
        if(TextUtils.isEmpty(VideoUtils.matchGroup(pageUrl, videoUrlPattern, 1)))
            return null;
        String page = VideoUtils.fetchPageSimple(pageUrl);
        if(TextUtils.isEmpty(page))
            return null;
        // A page containing any one of the deleted-video markers returns null before anything is
        // parsed.
        for(String marker : deletedMarkers)
        {
            if(page.contains(marker))
                return null;
        }
        VideoInfo info = new VideoInfo();
        info.setValid(true);
        // The site-specific title patterns are tried first, and the generic page title is used
        // only when none of them captures text.
        String title = VideoUtils.matchFirstPattern(page, titlePatterns);
        if(TextUtils.isEmpty(title))
            title = VideoUtils.getTitle(page);
        info.setTitle(title);
        info.setThumbnailUrl(VideoUtils.getImageUrl(page));
        // The Open Graph duration tag wins over the inline videoDuration value; either must be
        // digits, such as "125", for Integer.valueOf.
        String duration = VideoUtils.extractOpenGraphTag(page, "video:duration");
        if(TextUtils.isEmpty(duration))
            duration = VideoUtils.matchFirstGroup(page, durationPattern);
        if(!TextUtils.isEmpty(duration))
            info.setDuration(Integer.valueOf(duration).intValue());
        String mediaDefinition = VideoUtils.matchGroup(page, mediaDefinitionPattern, 1);
        if(TextUtils.isEmpty(mediaDefinition))
            return null;
        try
        {
            JSONArray jsonarray = new JSONArray(mediaDefinition);
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                if(jsonobject != null)
                {
                    // Entries without a non-empty videoUrl are skipped; quality is optional, so a
                    // stream's label may stay unset.
                    LabelledStream stream = new LabelledStream();
                    if(jsonobject.has("videoUrl"))
                        stream.setUrl(jsonobject.getString("videoUrl"));
                    if(!TextUtils.isEmpty(stream.getUrl()))
                    {
                        if(jsonobject.has("quality"))
                            stream.setQuality(jsonobject.getString("quality"));
                        stream.setMediaType(VideoUtils.getMimeType(stream.getUrl()));
                        info.addStream(stream);
                    }
                }
            }
        }
        catch(JSONException e)
        {
            // A parse error ends the loop early, but streams added before it stay and info is
            // still returned.
            e.printStackTrace();
        }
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
        return VideoUtils.matches(s, videoUrlPattern);
    }

    private static final List<String> deletedMarkers = Arrays.asList(new String[] {
        "video-deleted-info", ">This video has been removed"
    });
    private final Pattern domainPattern;
    private final Pattern durationPattern;
    private final Pattern mediaDefinitionPattern;
    private final List titlePatterns;
    private final Pattern videoUrlPattern;

}
