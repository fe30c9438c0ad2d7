/*
 * Extracts video details for one site. extract takes an id from the page URL with videoPattern and
 * downloads a fixed view page for that id. It stops when the page shows a removal notice, then
 * parses the flashvars JSON object embedded in the page for title, thumbnail, duration and direct
 * stream URLs. isSiteUrl and isVideoUrl test a URL against the host and video patterns, so a
 * caller can pick this extractor before calling extract.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.extract.model.VideoInfo;

class MediaDefinitionsExtractor implements SiteExtractor {
    /**
     * Group 1 captures the quote character of the class attribute, so the back-references keep the
     * class-name search inside that one attribute. Group 2 is the div's inner text; any non-empty
     * match there makes extract return null.
     */
    private final Pattern removedMessagePattern = Pattern.compile("(?s)<div[^>]+class=([\"\\'])(?:(?!\\1).)*\\b(?:removed|userMessageSection)\\b(?:(?!\\1).)*\\1[^>]*>(.+?)</div>");
    /**
     * Captures the object literal assigned to a numbered flashvars variable, lazily stopping at
     * the first "};" that follows the opening brace.
     */
    private final Pattern flashvarsPattern = Pattern.compile("var\\s+flashvars_\\d+\\s*=\\s*(\\{.+?\\});");
    /**
     * Both URL patterns are built from Base64 text decoded once per instance by
     * VideoUtils.decodeBase64.
     */
    private final Pattern hostPattern = Pattern.compile(VideoUtils.decodeBase64("aHR0cHM/Oi8vKD86W14vXStcLik/cG9ybmh1YlwuY29t"));
    /**
     * extract reads group 1 of this pattern as the video id.
     */
    private final Pattern videoPattern = Pattern.compile(VideoUtils.decodeBase64("aHR0cHM/Oi8vKD86KD86W14vXStcLik/cG9ybmh1YlwuY29tLyg/Oig/OnZpZXdfdmlkZW9cLnBocHx2aWRlby9zaG93KVw/dmlld2tleT18ZW1iZWQvKXwoPzp3d3dcLik/dGh1bWJ6aWxsYVwuY29tL3ZpZGVvLykoW1xkYS16XSsp"));

    MediaDefinitionsExtractor() {
    }

    @Override
    public VideoInfo extract(WebView mWebView, String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) return null;
        String videoId = VideoUtils.matchGroup(siteUrl, videoPattern, 1);
        if (TextUtils.isEmpty(videoId)) return null;
        // The page URL is a decoded Base64 prefix with the id appended, so the page is fetched by
        // id rather than from the URL the user gave.
        String html = VideoUtils.fetchPageSimple(VideoUtils.decodeBase64("aHR0cHM6Ly93d3cucG9ybmh1Yi5jb20vdmlld192aWRlby5waHA/dmlld2tleT0=") + videoId);
        if (TextUtils.isEmpty(html)) return null;
        String removedMessage = VideoUtils.matchGroup(html, removedMessagePattern, 2);
        if (!TextUtils.isEmpty(removedMessage)) return null;
        VideoInfo videoInfo = new VideoInfo();
        // Marked valid before the flashvars check, but a missing flashvars object still returns
        // null, so no half-built info leaves this method on that path.
        videoInfo.setValid(true);
        String jsonStr = VideoUtils.matchGroup(html, flashvarsPattern, 1);
        if (TextUtils.isEmpty(jsonStr)) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("video_title"))
                videoInfo.setTitle(jsonObject.getString("video_title"));
            if (jsonObject.has("image_url"))
                videoInfo.setThumbnailUrl(jsonObject.getString("image_url"));
            if (jsonObject.has("video_duration")) {
                String dura = jsonObject.getString("video_duration");
                // The duration must be a plain integer string. Integer.valueOf throws
                // NumberFormatException for a value such as "1:30", and the JSONException handler
                // below does not catch it.
                if (!TextUtils.isEmpty(dura)) videoInfo.setDuration(Integer.valueOf(dura).intValue());
            }
            if (jsonObject.has("mediaDefinitions")) {
                JSONArray definitions = jsonObject.getJSONArray("mediaDefinitions");
                if (definitions != null) {
                    for (int i = 0; i < definitions.length(); i++) {
                        JSONObject definition = definitions.getJSONObject(i);
                        if (definition != null) {
                            LabelledStream mediaInfo = new LabelledStream();
                            if (definition.has("videoUrl"))
                                mediaInfo.setUrl(definition.getString("videoUrl"));
                            // Entries with no URL, or with an HLS playlist URL containing "m3u8",
                            // are skipped, so only direct file URLs become streams.
                            if (TextUtils.isEmpty(mediaInfo.getUrl()) || mediaInfo.getUrl().contains("m3u8")) {
                                continue;
                            }
                            if (definition.has("quality"))
                                mediaInfo.setQuality(definition.getString("quality"));
                            // The MIME type is guessed from the URL text, because the definition
                            // entries are not read for a type.
                            mediaInfo.setMediaType(VideoUtils.getMimeType(mediaInfo.getUrl()));
                            videoInfo.addStream(mediaInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error, every field and stream parsed before the failure stays set, and the
            // info is still returned as valid.
            e.printStackTrace();
        }
        return videoInfo;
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
