/*
 * Scrapes one site's watch pages. The host and page patterns are decoded from the Base64 constants
 * and compiled in the constructor. extract checks the watch URL against the page pattern, fetches
 * the HTML and fills a VideoInfo with title, poster, duration and one LabelledStream per
 * media-definition entry that has a video URL.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.extract.model.VideoInfo;

/**
 * A video info extractor for a single site.
 */
class MediaDefinitionVarExtractor implements SiteExtractor {

	/** A {@link String} pattern to determine which url is ours. */
	private final String HOST = "aHR0cHM/Oi8vKD86d3d3XC4pP3lvdXBvcm5cLmNvbQ==";
	/** A {@link String} pattern to determine which page of this site is ours. */
	private final String PAGE = "aHR0cHM/Oi8vKD86d3d3XC4pP3lvdXBvcm5cLmNvbS93YXRjaC8oXGQrKS8oW14vPyMmXSsp";

	/** A {@link List} of {@link Pair}s of video title {@link Pattern}s. */
	private final List<Pair<Pattern, Integer>> titlePatterns = Arrays.asList(
			Pair.create(Pattern.compile("(?:video_titles|videoTitle)\\s*[:=]\\s*([\"\\'])((?:(?!\\1).)+)\\1"), 2),
			Pair.create(Pattern.compile("<h1[^>]+class=[\"\\']heading\\d?[\"\\'][^>]*>([^<]+)<"), 1));
	/**
	 * Group 2 is the value, because group 1 holds the quote.
	 */
	private final List<Pair<Pattern, Integer>> posterPatterns = Collections.singletonList(
			Pair.create(Pattern.compile("(?:imageurl\\s*=|poster\\s*:)\\s*([\"\\'])(.+?)\\1"), 2));
	/**
	 * The capture runs from "[" to the first "]" followed by ";". A "];" inside a string value
	 * cuts the JSON short, and parsing then fails.
	 */
	private final Pattern mediaDefinitionPattern = Pattern.compile("mediaDefinition\\s*=\\s*(\\[.+?\\]);");

	/** A {@link Pattern} to determine if url is ours. */
	private final Pattern hostPattern, pagePattern;

	/**
	 * Both patterns are compiled once per instance, and a decoded string that is not a valid regex
	 * makes construction throw PatternSyntaxException.
	 */
	MediaDefinitionVarExtractor() {
		hostPattern = Pattern.compile(VideoUtils.decodeBase64(HOST));
		pagePattern = Pattern.compile(VideoUtils.decodeBase64(PAGE));
	}

	@Override
	public boolean isSiteUrl(String url) {
		// isSiteUrl tests only the host pattern, while isVideoUrl and extract test the page
		// pattern.
		return VideoUtils.matches(url, hostPattern);
	}

	@Override
	public boolean isVideoUrl(String url) {
		return VideoUtils.matches(url, pagePattern);
	}

	@Override
	public VideoInfo extract(WebView webview, String watchUrl) {
		if (TextUtils.isEmpty(watchUrl)) {
			return null;
		}
		// The id only has to be present. The page is fetched by watchUrl itself.
		String videoId = VideoUtils.matchGroup(watchUrl, pagePattern, 1);
		if (TextUtils.isEmpty(videoId)) {
			return null;
		}

		// An empty or failed fetch ends with null before any VideoInfo is built.
		String html = VideoUtils.fetchPageSimple(watchUrl);
		if (TextUtils.isEmpty(html)) {
			return null;
		}

		VideoInfo info = new VideoInfo();
		// Marked valid before any field is found, so an info with an empty title and no thumbnail
		// still comes back when a media definition exists.
		info.setValid(true);
		// Each title pattern is paired with the group to return: group 2 for the quoted form,
		// where group 1 holds the quote, and group 1 for the h1 heading.
		String title = VideoUtils.matchFirstPattern(html, titlePatterns);
		if (TextUtils.isEmpty(title)) {
			// The title is tried from the patterns, then the page title, then the title meta tag.
			title = VideoUtils.getTitle(html);
		} if (TextUtils.isEmpty(title)) {
			title = VideoUtils.extractMetaContent(html, "title");
		} info.setTitle(title);
		// The poster is stored as found, null included; no other source is tried.
		info.setThumbnailUrl(VideoUtils.matchFirstPattern(html, posterPatterns));
		String durationStr = VideoUtils.extractMetaContent(html, "video:duration");
		if (!TextUtils.isEmpty(durationStr)) {
			// The meta value must be a plain integer string, such as "312".
			int duration = Integer.valueOf(durationStr);
			info.setDuration(duration);
		}

		String mediaDefinition = VideoUtils.matchGroup(html, mediaDefinitionPattern, 1);
		// Without a media definition the whole extraction fails, even when a title and thumbnail
		// were found.
		if (TextUtils.isEmpty(mediaDefinition)) {
			return null;
		}

		// A JSONException stops the loop, but the info is still returned with the streams added
		// before it.
		try {
			JSONArray array = new JSONArray(mediaDefinition);
			// Entries are read in array order, so the streams keep the order the page lists them
			// in.
			for (int i = 0; i < array.length(); ++i) {
				JSONObject item = array.getJSONObject(i);
				if (item == null) {
					continue;
				}
				LabelledStream stream = new LabelledStream();
				// Items without videoUrl are skipped. Quality is optional; when it is absent, the
				// label shows "null".
				if (item.has("videoUrl")) {
					// The stream URL is stored through setTitle, and getTitle then feeds it to the
					// mime lookup.
					stream.setTitle(item.getString("videoUrl"));
					if (item.has("quality")) {
						stream.setQuality(item.getString("quality"));
					}
					// The media type is derived from the URL text alone; no request is made for
					// it.
					stream.setMediaType(VideoUtils.getMimeType(stream.getTitle()));
					info.addStream(stream);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The info can hold zero streams when no entry had a videoUrl.
		return info;
	}

}
