/*
 * Resolves a video URL to its player config JSON and reads the title, duration, thumbnail and
 * progressive file list from it. extract turns the URL into a page URL, fetches the page and stops
 * if the inline config reports a failed seed_status. getConfig then finds the config through a
 * data-config-url attribute, through player.config_url in clip_page_config, or as a JSON object
 * assigned in the page's scripts. When a config URL is found, that is the one extra request made
 * after the page fetch.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.extract.model.VideoInfo;

class VimeoExtractor
    implements SiteExtractor
{

    VimeoExtractor()
    {
        // Group 1 is the single word character before ".video.id", so "a.video.id" gives "a", and
        // getConfig then looks for "a={...};".
        videoIdPattern = Pattern.compile("(\\w)\\.video\\.id");
        // Used only when no such variable name is found; the second pattern accepts an assignment
        // to a, b or c.
        configPatterns = Arrays.asList(new Pattern[] {
            Pattern.compile(" = \\{config:(\\{.+?\\}),assets:"), Pattern.compile("(?:[abc])=(\\{.+?\\});")
        });
    }

    @Override
    public VideoInfo extract(WebView webview, String videoUrl)
    {
        if(TextUtils.isEmpty(videoUrl))
            return null;
        Matcher matcher = urlPattern.matcher(videoUrl);
        if(!matcher.find())
            return null;
        // Group 1 is set only for the player subdomain, group 2 only when the host carries "pro",
        // and group 3 is the numeric id.
        String player = matcher.group(1);
        String pro = matcher.group(2);
        String videoId = matcher.group(3);
        String pageUrl = videoUrl;
        // A plain www URL is kept as given unless it is a play_redirect_hls or moogaloop.swf form,
        // which is rewritten to the plain page for the id; player or pro hosts always go to the
        // player page for the id.
        if(TextUtils.isEmpty(player) && TextUtils.isEmpty(pro))
        {
            if(videoUrl.contains("play_redirect_hls") || videoUrl.contains("moogaloop.swf"))
                pageUrl = "https://vimeo.com/" + videoId;
        } else
        {
            pageUrl = "https://player.vimeo.com/video/" + videoId;
        }
        String page = VideoUtils.fetchPageSimple(pageUrl);
        if(TextUtils.isEmpty(page))
            return null;
        // isConfigAvailable answers true whenever it cannot tell, so only an explicit failed
        // status stops extraction here.
        if(!isConfigAvailable(page))
            return null;
        String configText = getConfig(page);
        if(TextUtils.isEmpty(configText))
            return null;
        JSONObject config;
        JSONObject video;
        VideoInfo info;
        try
        {
            // A config without a video object returns null, unlike later parse errors, which keep
            // the partial result.
            config = new JSONObject(configText);
            video = config.getJSONObject("video");
            info = new VideoInfo();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        try
        {
            if(video.has("title"))
                info.setTitle(video.getString("title"));
            if(video.has("duration"))
            {
                String duration = video.getString("duration");
                // getString turns a JSON number such as 125 into "125"; a fractional value would
                // make Integer.valueOf throw a NumberFormatException that neither handler catches.
                if(!TextUtils.isEmpty(duration))
                    info.setDuration(Integer.valueOf(duration).intValue());
            }
            String thumbnail;
            if(video.has("thumbnail"))
            {
                thumbnail = video.getString("thumbnail");
            } else
            if(video.has("thumbs"))
            {
                JSONObject thumbs = video.getJSONObject("thumbs");
                // The first non-empty thumbnail in the order keys() yields wins; an object whose
                // values are all empty leaves the thumbnail unset.
                Iterator<String> iterator = thumbs.keys();
                thumbnail = null;
                while(iterator.hasNext())
                {
                    thumbnail = thumbs.getString(iterator.next());
                    if(!TextUtils.isEmpty(thumbnail))
                        break;
                }
            } else
            {
                thumbnail = null;
            }
            if(!TextUtils.isEmpty(thumbnail))
                info.setThumbnailUrl(thumbnail.startsWith("https") ? thumbnail.replace("https", "http") : thumbnail);
            JSONObject files;
            // Files are looked up under video first and under the request object only when video
            // has none.
            if(video.has("files"))
            {
                files = video.getJSONObject("files");
            } else
            if(config.has("request"))
            {
                JSONObject request = config.getJSONObject("request");
                if(request != null && request.has("files"))
                    files = request.getJSONObject("files");
                else
                    files = null;
            } else
            {
                files = null;
            }
            if(files != null && files.has("progressive"))
            {
                JSONArray progressive = files.getJSONArray("progressive");
                if(progressive != null)
                {
                    // Only entries with a non-empty url become streams; mime and quality are
                    // optional.
                    for(int i = 0; i < progressive.length(); i++)
                    {
                        JSONObject file = progressive.getJSONObject(i);
                        if(file != null)
                        {
                            String url;
                            if(file.has("url"))
                                url = file.getString("url");
                            else
                                url = null;
                            if(!TextUtils.isEmpty(url))
                            {
                                SimpleMediaItem simplemediaitem = new SimpleMediaItem();
                                simplemediaitem.setUrl(url);
                                if(file.has("mime"))
                                    simplemediaitem.setMediaType(file.getString("mime"));
                                if(file.has("quality"))
                                    simplemediaitem.setName(file.getString("quality"));
                                if(file.has("bitrate"))
                                    file.getString("bitrate");
                                if(file.has("fps"))
                                    file.getString("fps");
                                info.addStream(simplemediaitem);
                            }
                        }
                    }
                }
            }
        }
        catch(JSONException e)
        {
            // Whatever was parsed before the failure is still returned.
        }
        // The info is marked valid even when the block above stopped part way, so it may carry no
        // streams.
        info.setValid(true);
        return info;
    }

    // A seed_status of "failed" in the page config marks a video that can't be played.
    private boolean isConfigAvailable(String page)
    {
        if(TextUtils.isEmpty(page))
            return true;
        // The pattern has two forms: a plain object in group 1, or the second argument of an
        // _extend call in group 2.
        Matcher matcher = configPattern.matcher(page);
        if(!matcher.find())
            return true;
        String config = matcher.group(1);
        if(TextUtils.isEmpty(config))
            config = matcher.group(2);
        if(TextUtils.isEmpty(config))
            return true;
        try
        {
            JSONObject jsonobject = new JSONObject(config);
            if(jsonobject.has("seed_status"))
                return !"failed".equals(jsonobject.getString("seed_status"));
            return true;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns config JSON text: fetched from a config URL when the page names one, otherwise
     * captured from inline script, or null when neither is found.
     */
    private String getConfig(String page)
    {
        if(TextUtils.isEmpty(page))
            return null;
        String configUrl = VideoUtils.matchFirstGroup(page, dataConfigUrlPattern);
        if(TextUtils.isEmpty(configUrl))
        {
            String clipPageConfig = VideoUtils.matchFirstGroup(page, clipPageConfigPattern);
            if(TextUtils.isEmpty(clipPageConfig))
                return null;
            try
            {
                JSONObject jsonobject = new JSONObject(clipPageConfig);
                if(jsonobject.has("player"))
                {
                    JSONObject playerConfig = jsonobject.getJSONObject("player");
                    if(playerConfig.has("config_url"))
                        configUrl = playerConfig.getString("config_url");
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(TextUtils.isEmpty(configUrl))
        {
            // Fall back to the config embedded in the page's scripts.
            String varName = VideoUtils.matchFirstGroup(page, videoIdPattern);
            List<Pattern> patterns = new ArrayList<>();
            if(TextUtils.isEmpty(varName))
                patterns.addAll(configPatterns);
            else
                patterns.add(Pattern.compile(String.format("%s=(\\{[^}].+?\\});", varName)));
            String config = null;
            for(Pattern pattern : patterns)
            {
                config = VideoUtils.matchFirstGroup(page, pattern);
                if(!TextUtils.isEmpty(config))
                    break;
            }
            return config;
        } else
        {
            // The fetched body is returned as the config text; an empty result makes extract
            // return null.
            return VideoUtils.fetchPageSimple(configUrl);
        }
    }

    @Override
    public boolean isSiteUrl(String s)
    {
        return VideoUtils.matches(s, hostPattern);
    }

    @Override
    public boolean isVideoUrl(String s)
    {
        return VideoUtils.matches(s, urlPattern);
    }

    private static final Pattern configPattern = Pattern.compile("vimeo\\.config\\s*=\\s*(?:(\\{.+?\\})|_extend\\([^,]+,\\s+(\\{.+?\\})\\));");
    private static final Pattern clipPageConfigPattern = Pattern.compile("vimeo\\.clip_page_config\\s*=\\s*(\\{.+?\\});");
    private static final Pattern dataConfigUrlPattern = Pattern.compile(" data-config-url=\"(.+?)\"");
    /**
     * Group 1 captures the player subdomain and group 2 the "pro" suffix, matching the groups
     * extract reads from urlPattern.
     */
    private static final Pattern hostPattern = Pattern.compile("https?://(?:(?:www|(player))\\.)?vimeo(pro)?\\.com");
    /**
     * The lookahead rejects a bare /channels/name or /album/name listing, review pages and
     * ondemand paths, while /channels/name/123 still passes with 123 as group 3.
     */
    private static final Pattern urlPattern = Pattern.compile("https?://(?:(?:www|(player))\\.)?vimeo(pro)?\\.com/(?!(?:channels|album)/[^/?#]+/?(?:$|[?#])|[^/]+/review/|ondemand/)(?:.*?/)?(?:(?:play_redirect_hls|moogaloop\\.swf)\\?clip_id=)?(?:videos?/)?([0-9]+)(?:/[\\da-f]+)?/?(?:[?&].*)?(?:[#].*)?$");
    private final List<Pattern> configPatterns;
    private final Pattern videoIdPattern;




}
