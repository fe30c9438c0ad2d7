package polaris.downloader.extractor;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import polaris.downloader.extract.model.VideoInfo;

/**
 * A video info extractor for a single site.
 */
class YoutubeExtractor implements SiteExtractor {

	/** A {@link String} pattern to determine which url is ours. */
	private final String HOST = "aHR0cHM/Oi8vKD86d3d3XC4pP3h2aWRlb3NcLmNvbQ==";
	/** A {@link String} pattern to determine which page of this site is ours. */
	private final String PAGE = "aHR0cHM/Oi8vKD86KD86d3d3XC4pP3h2aWRlb3NcLmNvbS92aWRlb3xmbGFzaHNlcnZpY2VcLnh2aWRlb3NcLmNvbS9lbWJlZGZyYW1lL3xzdGF0aWMtaHdcLnh2aWRlb3NcLmNvbS9zd2YveHYtcGxheWVyXC5zd2ZcPy4qP1xiaWRfdmlkZW89KShbMC05XSsp";
	/** A {@link String} format of the video page url, filled with the video id. */
	private final static String VIDEO_URL_FORMAT = VideoUtils.decodeBase64("aHR0cHM6Ly93d3cueHZpZGVvcy5jb20vdmlkZW8lcy8=");
	/** A {@link Pattern} to determine if url is ours. */
	private final Pattern hostPattern, pagePattern;

	/** A {@link List} of {@link Pair}s of video title {@link Pattern}s. */
	private final List<Pair<Pattern, Integer>> titlePatterns = Arrays.asList(
			Pair.create(Pattern.compile("<title>(.+?)\\s+-\\s+XVID"), 1),
			Pair.create(Pattern.compile("setVideoTitle\\s*\\(\\s*([\"\\'])((?:(?!\\1).)+)\\1"), 2));
	/** A {@link List} of {@link Pair}s of video thumbnail image {@link Pattern}s. */
	private final List<Pair<Pattern, Integer>> thumbPatterns = Arrays.asList(
			Pair.create(Pattern.compile("setThumbUrl\\(\\s*([\"\\'])((?:(?!\\1).)+)\\1"), 2),
			Pair.create(Pattern.compile("url_bigthumb=(.+?)&amp"), 1));
	/** A {@link Pattern} to match the video urls. */
	private final Pattern videoUrlPattern = Pattern.compile("setVideo([^(]+)\\(([\"\\'])(http.+?)\\2\\)");
	/** A {@link Pattern} to determine if loaded page is in error. */
	private final Pattern errorPattern = Pattern.compile("<h1 class=\"inlineError\">(.+?)</h1>");


	YoutubeExtractor() {
		// The pattern constants are decoded and compiled once per instance. A malformed pattern
		// makes this constructor throw.
		hostPattern = Pattern.compile(VideoUtils.decodeBase64(HOST));
		pagePattern = Pattern.compile(VideoUtils.decodeBase64(PAGE));
	}

	@Override
	public boolean isSiteUrl(String url) {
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
		// Group 1 of the page pattern is the digit-only video id.
		String videoId = VideoUtils.matchGroup(watchUrl, pagePattern, 1);
		if (TextUtils.isEmpty(videoId)) {
			return null;
		}

		// The page is fetched from a url rebuilt from the id, not from watchUrl. Every url form
		// the page pattern accepts therefore loads the same page.
		String videoUrl = String.format(VIDEO_URL_FORMAT, videoId);
		String html = VideoUtils.fetchPageSimple(videoUrl);
		// A page holding the inline error heading counts as a failure and gives null.
		if (TextUtils.isEmpty(html) || VideoUtils.matches(html, errorPattern)) {
			return null;
		}

		VideoInfo info = new VideoInfo();
		info.setValid(true);
		// The patterns are tried in list order. The integer in each pair is the group returned; it
		// is 2 for the quoted forms because group 1 holds the quote.
		String title = VideoUtils.matchFirstPattern(html, titlePatterns);
		if (TextUtils.isEmpty(title)) {
			title = VideoUtils.getTitle(html);
		} info.setTitle(title);
		// There is no further fallback, so the thumbnail may be null.
		info.setThumbnailUrl(VideoUtils.matchFirstPattern(html, thumbPatterns));
		String durationStr = VideoUtils.extractOpenGraphTag(html, "duration");
		if (!TextUtils.isEmpty(durationStr)) {
			int duration = Integer.valueOf(durationStr);
			info.setDuration(duration);
		}

		Matcher m = videoUrlPattern.matcher(html);
		while (m.find()) {
			// The first three characters of the name after "setVideo" are dropped, so "UrlHigh"
			// gives "High". A name shorter than three characters throws.
			String quality = m.group(1).substring(3);
			// videoUrl is reused here because the fetch url is no longer needed.
			videoUrl = m.group(3);
			String mimeType = VideoUtils.getMimeType(videoUrl);
			// Matches whose MIME type cannot be determined are skipped.
			if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(videoUrl)) {
				QualityStream stream = new QualityStream();
				stream.setTitle(videoUrl);
				stream.setQuality(quality);
				stream.setMediaType(mimeType);
				info.addStream(stream);
			}
		}

		return info;
	}

}
