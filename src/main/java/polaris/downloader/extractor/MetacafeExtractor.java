/*
 * Builds video details for watch-page URLs by fetching the page with a fixed cookie. It tries four
 * stream sources in order, each only while no stream has been found: a mediaURL or videoURL query
 * parameter, a video tag's src, a flashvars attribute whose mediaData holds a URL and key, and a
 * flashvars JSON object with a sources list. Title, thumbnail and duration come from meta tags,
 * with an h1 fallback for the title. addMediaUrl turns each direct URL into a stream and fills a
 * missing MIME type from the URL.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.extract.model.VideoInfo;

class MetacafeExtractor implements SiteExtractor {
    private final Pattern hostPattern = Pattern.compile("https?://(?:www\\.)?metacafe\\.com");
    /**
     * Group 1 is the first path segment after /watch/ and serves as the video id; group 2 is the
     * slug that follows it.
     */
    private final Pattern videoPattern = Pattern.compile("https?://(?:www\\.)?metacafe\\.com/watch/([^/]+)/([^/?#]+)");
    /**
     * Splits an id such as "en-abc" into the two-letter prefix "en" (group 1) and the rest "abc"
     * (group 2).
     */
    private final Pattern localePattern = Pattern.compile("^(\\w{2})-(.*)$");
    /**
     * Matches both mediaURL and videoURL parameters. The value runs to the next '&' and is still
     * URL-encoded.
     */
    private final Pattern mediaUrlPattern = Pattern.compile("(?m)&(?:media|video)URL=([^&]+)");
    /**
     * The key is read lazily up to the next '&', so a gdaKey that ends the string without a
     * trailing '&' is not matched.
     */
    private final Pattern gdaKeyPattern = Pattern.compile("(?m)&gdaKey=(.*?)&");
    private final Pattern videoSrcPattern = Pattern.compile("<video src=\"([^\"]+)\"");
    /**
     * Captures the raw flashvars attribute value, which is parsed below as an '&'-separated query
     * string.
     */
    private final Pattern flashvarsPattern = Pattern.compile(" name=\"flashvars\" value=\"(.*?)\"");
    /**
     * Without DOTALL the object must sit on one line, and the greedy match runs to the last "};"
     * on that line.
     */
    private final Pattern flashvarsJsonPattern = Pattern.compile("flashvars\\s*=\\s*(\\{.*\\});");
    /**
     * Group 1 is the media URL and group 3 the key. Both are matched against JSON text whose
     * slashes are still escaped as "\/".
     */
    private final Pattern mediaDataPattern = Pattern.compile("\"mediaURL\":\"(http.*?)\",(.*?)\"key\":\"(.*?)\"");

    MetacafeExtractor() {
    }

    @Override
    public VideoInfo extract(WebView mWebView, String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) return null;
        String videoId = VideoUtils.matchGroup(siteUrl, videoPattern, 1);
        if (TextUtils.isEmpty(videoId)) return null;
        Matcher localeMatcher = localePattern.matcher(videoId);
        String locale = null;
        if (localeMatcher.find()) {
            locale = localeMatcher.group(1);
            localeMatcher.group(2);
        }
        TextUtils.isEmpty(locale);
        // Cookie sent with the page request; ids starting with "an-" also get flashVersion=0.
        String cookie = "user=ffilter=False; ";
        if (videoId.startsWith("an-"))
            cookie = "user=ffilter=False; flashVersion=0; ";
        String html = VideoUtils.fetchPage(siteUrl, null, cookie);
        if (TextUtils.isEmpty(html)) return null;
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setValid(true);
        // 匹配og:title和twitter:title
        String title = VideoUtils.extractMetaByNames(html, Arrays.asList("og:title", "twitter:title"));
        if (TextUtils.isEmpty(title)) {
            String re_str = "<h1>(.*?)</h1>";
            if (TextUtils.isEmpty(re_str)) {
                title = null;
            } else {
                Pattern pattern = Pattern.compile(re_str, Pattern.MULTILINE);
                title = VideoUtils.matchGroup(html, pattern, -1);
            }
        }
        videoInfo.setTitle(title);
        videoInfo.setThumbnailUrl(VideoUtils.extractMetaByNames(html, Arrays.asList("og:image", "twitter:image")));
        String dura = VideoUtils.extractMetaContent(html, "video:duration");
        // Same rule as the other extractors: a non-integer duration throws NumberFormatException
        // out of extract.
        if (!TextUtils.isEmpty(dura)) videoInfo.setDuration(Integer.valueOf(dura).intValue());
        String videoUrl = VideoUtils.matchFirstGroup(html, mediaUrlPattern);
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                videoUrl = URLDecoder.decode(videoUrl, "UTF-8");
                String type = VideoUtils.getMimeType(videoUrl);
                String gdaKey = VideoUtils.matchFirstGroup(html, gdaKeyPattern);
                if (!TextUtils.isEmpty(gdaKey)) videoUrl += "?__gda__=" + gdaKey;
                addMediaUrl(videoInfo, videoUrl, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Each following fallback runs only when every earlier source produced no stream, so the
        // first source that yields a URL wins.
        if (videoInfo.getStreams().isEmpty()) {
            videoUrl = VideoUtils.matchFirstGroup(html, videoSrcPattern);
            if (!TextUtils.isEmpty(videoUrl)) {
                addMediaUrl(videoInfo, videoUrl, "video/mp4");
            }
        }
        if (videoInfo.getStreams().isEmpty()) {
            String flashVars = VideoUtils.matchFirstGroup(html, flashvarsPattern);
            if (!TextUtils.isEmpty(flashVars)) {
                Map<String, String> flashDict = null;
                if (!TextUtils.isEmpty(flashVars)) {
                    flashDict = new HashMap<>();
                    // For example, "a=1&mediaData=x%3Dy" becomes {a: "1", mediaData: "x=y"}. Each
                    // parameter splits at its first '='. A parameter without '=' ends the loop, so
                    // any parameters after it are dropped.
                    String[] flashVarList = flashVars.split("&");
                    try {
                        for (String _param : flashVarList) {
                            int pos = _param.indexOf("=");
                            if (pos == -1) {
                                break;
                            }
                            String key = _param.substring(0, pos);
                            String value = _param.substring(pos + 1);
                            flashDict.put(key, URLDecoder.decode(value, "UTF-8"));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (flashDict != null) {
                    if (flashDict.containsKey("mediaData")) {
                        Matcher matcher = mediaDataPattern.matcher(flashDict.get("mediaData"));
                        if (matcher.find()) {
                            String url = matcher.group(1);
                            String key = matcher.group(3);
                            // Restores the JSON-escaped slashes before appending the key as a
                            // __gda__ query parameter.
                            url = url.replace("\\/", "/") + "?__gda__=" + key;
                            String type = VideoUtils.getMimeType(url);
                            addMediaUrl(videoInfo, url, type);
                        }
                    }
                }
            }
        }
        if (videoInfo.getStreams().isEmpty()) {
            String videoDataStr = VideoUtils.matchFirstGroup(html, flashvarsJsonPattern);
            if (!TextUtils.isEmpty(videoDataStr)) {
                try {
                    JSONObject videoData = new JSONObject(videoDataStr);
                    if (videoData.has("sources")) {
                        String mediaUrl;
                        String mediaType;
                        JSONArray sources = videoData.getJSONArray("sources");
                        for (int i = 0; i < sources.length(); i++) {
                            JSONObject mediaInfo = sources.getJSONObject(i);
                            if (mediaInfo.has("src")) {
                                mediaUrl = mediaInfo.getString("src");
                                // getString throws when a source has "src" but no "type". The
                                // handler then ends the loop, keeping streams already added from
                                // earlier sources.
                                mediaType = mediaInfo.getString("type");
                                // An HLS source is expanded through its master playlist into one
                                // stream per variant. A resolution label such as "1280x720"
                                // becomes "720P"; labels not in WxH form are kept unchanged.
                                if (VideoUtils.isHlsMimeType(mediaType)) {
                                    List<HlsMediaItem> streams = HlsPlaylistParser.parseMasterPlaylist(mediaUrl);
                                    if (streams != null) {
                                        for (HlsMediaItem stream : streams) {
                                            stream.attachTo(videoInfo);
                                            stream.setMediaType(mediaType);
                                            String label = stream.getResolution();
                                            if (!TextUtils.isEmpty(label)) {
                                                String[] parts = label.split("x");
                                                if (parts.length == 2) label = parts[1] + "P";
                                            }
                                            stream.setName(label);
                                            videoInfo.addStream(stream);
                                        }
                                    }
                                } else {
                                    addMediaUrl(videoInfo, mediaUrl, mediaType);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return videoInfo;
    }


    /**
     * Wraps a direct URL into a stream of kind "video". When the given type is empty, the type is
     * guessed from the URL, so callers may pass a null type.
     */
    private void addMediaUrl(VideoInfo videoInfo, String mediaUrl, String type) {
        UrlMediaInfo mediaInfo = new UrlMediaInfo();
        mediaInfo.setUrl(mediaUrl);
        if (TextUtils.isEmpty(type)) {
            type = VideoUtils.getMimeType(mediaUrl);
        }
        mediaInfo.setMediaType(type);
        mediaInfo.setKind("video");
        videoInfo.addStream(mediaInfo);
    }


    @Override
    public boolean isSiteUrl(String url) {
        return VideoUtils.matches(url, hostPattern);
    }

    @Override
    public boolean isVideoUrl(String url) {
        return VideoUtils.matches(url, videoPattern);
    }

}
