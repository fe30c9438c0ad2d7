/*
 * Scrapes another site's watch pages. Once the URL passes the page pattern, it fetches the HTML,
 * takes the title, thumbnail and duration with fallbacks, and turns each setVideoUrlLow or
 * setVideoUrlHigh call in the page scripts into a QualityStream tagged with that quality.
 * findSetting builds the regex for any set<Name>("...") call on demand.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import polaris.downloader.extract.model.VideoInfo;

/**
 * A video info extractor for a single site.
 */
class VideoUrlSetterExtractor implements SiteExtractor {

	/** A {@link String} pattern to determine which url is ours. */
	private final String HOST = "aHR0cHM/Oi8vKD86dmlkZW98d3d3KVwueG54eFwuY29t";
	/** A {@link String} pattern to determine which page of this site is ours. */
	private final String PAGE = "aHR0cHM/Oi8vKD86dmlkZW98d3d3KVwueG54eFwuY29tL3ZpZGVvLT8oWzAtOWEtel0rKS8=";
	/** A {@link Pattern} to match the video urls. */
	private final Pattern videoUrlPattern = Pattern.compile("setVideo(?:Url(Low|High)|HLS)\\s*\\(\\s*([\"\\'])((?:https?:)?//.+?)(\\2)");

	/** A {@link Pattern} to determine if url is ours. */
	private final Pattern hostPattern, pagePattern;

	VideoUrlSetterExtractor() {
		// The pattern constants are decoded and compiled once per instance. A malformed pattern
		// makes this constructor throw.
		hostPattern = Pattern.compile(VideoUtils.decodeBase64(HOST));
		pagePattern = Pattern.compile(VideoUtils.decodeBase64(PAGE));
	}

	@Override
	public boolean isSiteUrl(String url) {
		// Only the host pattern is tested here; extract also requires the page pattern.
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
		} if (TextUtils.isEmpty(VideoUtils.matchGroup(watchUrl, pagePattern, 1))) {
			// Only the presence of the page id matters, and the id itself is not kept.
			return null;
		}

		String html = VideoUtils.fetchPageSimple(watchUrl);
		if (TextUtils.isEmpty(html)) {
			return null;
		}

		VideoInfo info = new VideoInfo();
		info.setValid(true);
		// The page title comes first here, the reverse of MediaDefinitionVarExtractor, which tries
		// its own patterns before the page title.
		String title = VideoUtils.getTitle(html);
		if (TextUtils.isEmpty(title)) {
			// The page title is tried first, and the quoted argument of setVideoTitle is the
			// fallback.
			title = findSetting(html, "VideoTitle");
		} info.setTitle(title);
		String thumbnailUrl = VideoUtils.getImageUrl(html);
		if (TextUtils.isEmpty(thumbnailUrl)) {
			// For the thumbnail, the page image comes first, then ThumbUrl, then ThumbUrl169. It
			// may stay null.
			thumbnailUrl = findSetting(html, "ThumbUrl");
		} if (TextUtils.isEmpty(thumbnailUrl)) {
			thumbnailUrl = findSetting(html, "ThumbUrl169");
		}
		info.setThumbnailUrl(thumbnailUrl);
		// The duration comes from the Open Graph duration tag.
		String durationStr = VideoUtils.extractOpenGraphTag(html, "duration");
		if (!TextUtils.isEmpty(durationStr)) {
			// Integer.valueOf throws NumberFormatException on a non-integer such as "12.5", and
			// nothing here catches it.
			int duration = Integer.valueOf(durationStr);
			info.setDuration(duration);
		}

		Matcher videoUrlMatcher = videoUrlPattern.matcher(html);

		// A setVideoHLS match leaves group 1 null, so only the Low and High urls become streams.
		// Group 2 is the quote character, and group 3 is the url it encloses.
		while (videoUrlMatcher.find()) {
			String videoQuality = videoUrlMatcher.group(1);
			// A scheme-relative URL such as "//h/v.mp4" is kept as matched, with no scheme added.
			String videoUrl = videoUrlMatcher.group(3);
			if (!TextUtils.isEmpty(videoQuality) && !TextUtils.isEmpty(videoUrl)) {
				QualityStream stream = new QualityStream();
				stream.setTitle(videoUrl);
				// The quality label is the raw "Low" or "High" text taken from the call name.
				stream.setQuality(videoQuality);
				stream.setMediaType(VideoUtils.getMimeType(videoUrl));
				info.addStream(stream);
			}
		}

		// The info comes back valid even with no streams, e.g. for a page that only calls
		// setVideoHLS.
		return info;
	}

	/**
	 * Returns null for empty html or an empty name without compiling anything.
	 */
	private String findSetting(String html, String name) {
		// For the name "ThumbUrl", the pattern needs "setThumbUrl" followed by optional spaces and
		// "(", so setThumbUrl169 calls do not match it. The (?!\1) lookahead lets the value
		// contain the other kind of quote but not the one that opened it.
		if (!TextUtils.isEmpty(html) && !TextUtils.isEmpty(name)) {
			// The name goes into the regex unescaped, so it must hold no regex metacharacters. A
			// new Pattern is compiled on every call.
			return VideoUtils.matchFirstGroup(html, Pattern.compile(String.format("set%s\\s*\\(\\s*([\"\\'])((?:(?!\\1).)+)\\1", name)));
		} return null;
	}
}
