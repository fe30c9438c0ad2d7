/*
 * Resolves watch URLs to streams. extract fetches the watch page and reads the HTML-escaped JSON
 * in the data-api-data attribute. With no dmcInfo it uses a single URL from smileInfo; otherwise
 * it calls requestStreams once for each available video and audio quality pair to open a session
 * with the session API and obtain a content URI. Each session becomes a SessionMediaItem holding
 * the session id, response payload, API URL and refresh interval, so SessionMediaItem.sendUpdate
 * can later renew it. Title, thumbnail and duration fall back from JSON fields to values scraped
 * from the HTML.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import polaris.downloader.extract.model.Stream;
import polaris.downloader.extract.model.VideoInfo;

class NicovideoExtractor implements SiteExtractor {
    private final Pattern hostPattern = Pattern.compile("https?://(?:www\\.|secure\\.|sp\\.)?nicovideo\\.jp");
    /**
     * Group 1 is the id: an optional two-letter prefix followed by digits, such as "sm12345" or
     * "12345".
     */
    private final Pattern videoPattern = Pattern.compile("https?://(?:www\\.|secure\\.|sp\\.)?nicovideo\\.jp/watch/((?:[a-z]{2})?[0-9]+)");
    /**
     * Captures the attribute value up to its closing quote, still HTML-escaped; extract unescapes
     * it with Jsoup.
     */
    private final Pattern dataApiPattern = Pattern.compile("data-api-data=\"([^\"]+)");

    NicovideoExtractor() {
        Pattern pattern = Pattern.compile("window\\.initials\\s*=\\s*(\\{.+?\\})\\s*;\\s*");
    }

    /**
     * Opens one session for a single video and audio quality pair and returns it as a one-element
     * list. It returns null on a non-success status, a network error, or any missing or wrongly
     * typed field in sessionApi or in the response. It performs a blocking network call.
     */
    private List<Stream> requestStreams(JSONObject sessionApi, JSONObject videoQuality, JSONObject audioQuality) {
        try {
            // Only the first URL entry is used. Its is_ssl and is_well_known_port booleans become
            // "yes" or "no" in the request.
            JSONObject urlInfo = sessionApi.getJSONArray("urls").getJSONObject(0);
            String apiUrl = urlInfo.getString("url");
            // The body is built by string concatenation. Only the token has its double quotes
            // escaped, so the other inserted strings must contain no quotes or backslashes for the
            // body to stay valid JSON. The auth type is looked up in auth_types under the name of
            // the first protocol.
            String request = "{\n" +
                    "    \"session\": {\n" +
                    "        \"protocol\": {\n" +
                    "            \"name\": \"http\",\n" +
                    "            \"parameters\": {\n" +
                    "                \"http_parameters\": {\n" +
                    "                    \"parameters\": {\n" +
                    "                        \"http_output_download_parameters\": {\n" +
                    "                            \"use_ssl\": \"" + (urlInfo.getBoolean("is_ssl") ? "yes" : "no") +
                    "\",\n" +
                    "                            \"use_well_known_port\": \"" + (urlInfo.getBoolean("is_well_known_port") ? "yes" : "no") +
                    "\"\n" +
                    "                        }\n" +
                    "                    }\n" +
                    "                }\n" +
                    "            }\n" +
                    "        },\n" +
                    "        \"content_uri\": \"\",\n" +
                    "        \"content_auth\": {\n" +
                    "            \"auth_type\": \"" + sessionApi.getJSONObject("auth_types").getString(sessionApi.getJSONArray("protocols").getString(0)) +
                    "\",\n" +
                    "            \"content_key_timeout\": " + sessionApi.getInt("content_key_timeout") + ",\n" +
                    "            \"service_user_id\": \"" + sessionApi.getString("service_user_id") +
                    "\",\n" +
                    "            \"service_id\": \"nicovideo\"\n" +
                    "        },\n" +
                    "        \"recipe_id\": \"" + sessionApi.getString("recipe_id") +
                    "\",\n" +
                    "        \"session_operation_auth\": {\n" +
                    "            \"session_operation_auth_by_signature\": {\n" +
                    "                \"token\": \"" + sessionApi.getString("token").replace("\"", "\\\"") +
                    "\",\n" +
                    "                \"signature\": \"" + sessionApi.getString("signature") +
                    "\"\n" +
                    "            }\n" +
                    "        },\n" +
                    "        \"content_type\": \"movie\",\n" +
                    "        \"content_src_id_sets\": [\n" +
                    "            {\n" +
                    "                \"content_src_ids\": [\n" +
                    "                    {\n" +
                    "                        \"src_id_to_mux\": {\n" +
                    "                            \"video_src_ids\": [\n" +
                    "                                \"" + videoQuality.getString("id") +
                    "\"\n" +
                    "                            ],\n" +
                    "                            \"audio_src_ids\": [\n" +
                    "                                \"" + audioQuality.getString("id") +
                    "\"\n" +
                    "                            ]\n" +
                    "                        }\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            }\n" +
                    "        ],\n" +
                    "        \"timing_constraint\": \"unlimited\",\n" +
                    "        \"client_info\": {\n" +
                    "            \"player_id\": \"" + sessionApi.getString("player_id") +
                    "\"\n" +
                    "        },\n" +
                    "        \"priority\": " + sessionApi.getInt("priority") + ",\n" +
                    "        \"keep_method\": {\n" +
                    "            \"heartbeat\": {\n" +
                    "                \"lifetime\": " + sessionApi.getInt("heartbeat_lifetime") +
                    "\n" +
                    "            }\n" +
                    "        },\n" +
                    "        \"content_id\": \"" + sessionApi.getString("content_id") +
                    "\"\n" +
                    "    }\n" +
                    "}";
            try {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                okhttp3.MediaType JSON = okhttp3.MediaType.parse("application/json");
                RequestBody body = RequestBody.create(JSON, request);
                okhttp3.HttpUrl.Builder ubuilder = okhttp3.HttpUrl.get(apiUrl).newBuilder();
                // Responses are requested as JSON through the _format query parameter on the API
                // URL.
                ubuilder.addQueryParameter("_format", "json");
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(ubuilder.build());
                builder.method("POST", body);
                okhttp3.Response resp = client.newCall(builder.build()).execute();
                if (resp.isSuccessful() && resp.body() != null) {
                    JSONObject jsonObject = new JSONObject(resp.body().string());
                    JSONObject data = jsonObject.getJSONObject("data");
                    String contentUri = data.getJSONObject("session").getString("content_uri");
                    SessionMediaItem mediaItem = new SessionMediaItem();
                    mediaItem.setUrl(contentUri);
                    mediaItem.setMediaType("video/mp4");
                    mediaItem.setLabel(videoQuality.getString("label"));
                    // the session is refreshed at a third of its heartbeat lifetime
                    int refreshInterval = (data.getJSONObject("session").getJSONObject("keep_method").getJSONObject("heartbeat").getInt("lifetime") / 3);
                    mediaItem.setRefreshInterval(refreshInterval);
                    mediaItem.setSessionId(data.getJSONObject("session").getString("id"));
                    // The whole data object is kept, because sendUpdate posts it back as the body
                    // when renewing the session.
                    mediaItem.setPayload(data);
                    mediaItem.setApiUrl(apiUrl);
                    return Collections.singletonList(mediaItem);
                }
                // Reached only on a failed or bodiless response. On success, ResponseBody.string()
                // has already read and closed the body.
                resp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public VideoInfo extract(WebView mWebView, String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) return null;
        String videoId = VideoUtils.matchGroup(siteUrl, videoPattern, 1);
        if (TextUtils.isEmpty(videoId)) return null;
        String realVideoUrl = "http://www.nicovideo.jp/watch/" + videoId;
        boolean success = false;
        String html = null;
        try {
            if (!TextUtils.isEmpty(realVideoUrl)) {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(realVideoUrl);
                okhttp3.Request request = builder.build();
                okhttp3.Response resp = client.newCall(request).execute();
                String url = resp.request().url().toString();
                success = resp.isSuccessful();
                resp.message();
                resp.code();
                if (resp.body() != null) {
                    html = resp.body().string();
                }
            }
        } catch (IOException e) {
            success = false;
            html = null;
        }
        // A non-success status, an empty body or an IOException all end extraction with null.
        if (!success || TextUtils.isEmpty(html)) {
            return null;
        }
        String dataApi = VideoUtils.matchGroup(html, dataApiPattern, 1);
        if (TextUtils.isEmpty(dataApi)) {
            return null;
        }
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setValid(true);
        // A JSONException anywhere in this block keeps only what was set before it; for example, a
        // missing smileInfo on a page without dmcInfo also skips the title, image and duration.
        try {
            // The attribute value is HTML-escaped; parsing it and taking the text turns entities
            // such as &quot; back into JSON.
            Document doc = Jsoup.parse(dataApi);
            // Jsoup's text() also collapses runs of whitespace, which does not alter JSON
            // structure.
            String dataStr = doc.text();
            JSONObject data = new JSONObject(dataStr);
            JSONObject video = data.getJSONObject("video");
            String dmcInfoStr = null;
            if (video.has("dmcInfo"))
                dmcInfoStr = video.getString("dmcInfo");
            // Android's org.json returns the text "null" for a JSON null, so an absent, empty or
            // null dmcInfo all take the single smileInfo URL path.
            if (TextUtils.isEmpty(dmcInfoStr) || dmcInfoStr.equals("null")) {
                NamedMediaItem mediaInfo = new NamedMediaItem();
                mediaInfo.setUrl(video.getJSONObject("smileInfo").getString("url"));
                mediaInfo.setMediaType("video/mp4");
                mediaInfo.extension = "mp4";
                videoInfo.addStream(mediaInfo);
            } else {
                JSONObject dmcInfo = video.getJSONObject("dmcInfo");
                JSONObject quality = dmcInfo.getJSONObject("quality");
                JSONArray videoQualities = quality.getJSONArray("videos");
                JSONArray audioQualities = quality.getJSONArray("audios");
                // Every available video quality is paired with every available audio quality, one
                // POST per pair. With 3 video and 2 audio qualities all available, that makes 6
                // requests and up to 6 streams, each labelled by its video quality.
                for (int i = 0; i < videoQualities.length(); i++) {
                    JSONObject videoQuality = videoQualities.getJSONObject(i);
                    if (videoQuality.getBoolean("available")) {
                        for (int j = 0; j < audioQualities.length(); j++) {
                            JSONObject audioQuality = audioQualities.getJSONObject(j);
                            if (audioQuality.getBoolean("available")) {
                                // session_api is looked up again for each pair. If it is missing,
                                // the JSONException ends the whole block, keeping only streams
                                // added so far.
                                JSONObject session = dmcInfo.getJSONObject("session_api");
                                List<Stream> streams = requestStreams(session, videoQuality, audioQuality);
                                if (streams != null) {
                                    for (Stream stream : streams) {
                                        stream.attachTo(videoInfo);
                                        videoInfo.addStream(stream);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 标题
            String title = null;
            if (video.has("title"))
                title = video.getString("title");
            if (TextUtils.isEmpty(title)) {
                // Falls back to the page HTML when the JSON has no title or an empty one;
                // thumbnailURL and the image and duration fallbacks below follow the same order.
                title = VideoUtils.getTitle(html);
            }
            videoInfo.setTitle(title);
            // 封面图
            String image = null;
            if (video.has("thumbnail_url"))
                image = video.getString("thumbnail_url");
            if (TextUtils.isEmpty(image) && video.has("thumbnailURL"))
                image = video.getString("thumbnailURL");
            if (TextUtils.isEmpty(image)) {
                image = VideoUtils.getImageUrl(html);
            }
            videoInfo.setThumbnailUrl(image);
            // 视频时长
            String dura = null;
            if (video.has("length"))
                dura = video.getString("length");
            if (TextUtils.isEmpty(dura) && video.has("'duration'"))
                dura = video.getString("'duration'");
            if (TextUtils.isEmpty(dura)) {
                dura = VideoUtils.extractMetaContent(html, "video:duration");
            }
            // The duration must be an integer string. Integer.valueOf throws NumberFormatException
            // otherwise, which the JSONException handler does not catch.
            if (!TextUtils.isEmpty(dura)) videoInfo.setDuration(Integer.valueOf(dura).intValue());
        } catch (JSONException e) {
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
