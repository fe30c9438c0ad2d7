/*
 * Regex helpers that take a group from a pattern's first match, with ordered fallbacks between
 * patterns. The matching helpers back HTML title and meta-tag scraping. Blocking Jsoup GET and
 * HEAD requests share a 10-second timeout, MIME and extension lookups go through Android's
 * MimeTypeMap, and a clock-style duration parser converts text to seconds. Every method is static
 * and no mutable state is shared. fetchPage blocks the calling thread, while fetchHeadInfoAsync
 * waits until it is subscribed to before sending its request.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Maybe;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

import polaris.downloader.extract.model.HeadInfo;

/**
 * Page fetching and matching helpers of the site extractors and the download dialogs.
 */
public class VideoUtils {
    /**
     * Jsoup reads this as milliseconds, so both the GET and the HEAD request give up after 10
     * seconds.
     */
    private static final int TIMEOUT = 10000;
    /**
     * (?is) makes the match case-insensitive and lets the dot cross line breaks, so a title split
     * over lines is still found. The lazy group stops at the first closing tag, and [^>]* lets the
     * opening tag carry attributes.
     */
    private static final Pattern titlePattern = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");

    /**
     * Hands its argument back as it is.
     */
    public static String decodeBase64(String s) {
        return s;
    }

    /** True when the pattern is found in s; false for an empty s. */
    public static boolean matches(String s, Pattern pattern) {
        // TextUtils.isEmpty is also true for null, so a null s never reaches the matcher. find()
        // looks anywhere in s rather than requiring the whole text to match.
        return !TextUtils.isEmpty(s) && pattern.matcher(s).find();
    }

    /**
     * The given group of the first match, or null. A negative group counts from the last one, so
     * -1 is the last group.
     */
    public static String matchGroup(String s, Pattern pattern, int group) {
        if (TextUtils.isEmpty(s))
            return null;
        Matcher matcher = pattern.matcher(s);
        if (!matcher.find())
            return null;
        // With three groups, -1 becomes 3 + 1 - 1 = 3, and -4 becomes 0, the whole match. -5
        // becomes -1, which the range check below turns into null.
        if (group < 0)
            group = matcher.groupCount() + 1 + group;
        // An index past the last group returns null instead of throwing. matcher.group can itself
        // return null when that group took no part in the match.
        return group >= 0 && group <= matcher.groupCount() ? matcher.group(group) : null;
    }

    public static String matchFirstGroup(String s, Pattern pattern) {
        return matchGroup(s, pattern, 1);
    }

    /** The first non-empty group of the pairs (pattern, group), tried in order; or null. */
    public static String matchFirstPattern(String s, List<Pair<Pattern, Integer>> patterns) {
        for (Pair<Pattern, Integer> pair : patterns) {
            // Each pair brings its own group index, and negative indexes count from the end. An
            // empty value counts as a miss, so the next pattern is still tried.
            String value = matchGroup(s, pair.first, pair.second);
            if (!TextUtils.isEmpty(value))
                return value;
        }
        return null;
    }

    /**
     * No user agent or cookie is set, so Jsoup sends its own defaults.
     */
    public static String fetchPageSimple(String url) {
        return fetchPage(url, null, null);
    }

    /**
     * GETs url, sending the user agent and cookie when given, and returns the body; null when the
     * request fails or the answer is not 2xx.
     */
    public static String fetchPage(String url, String userAgent, String cookie) {
        try {
            // ignoreContentType lets bodies that are not HTML, such as JSON or playlists, be
            // fetched instead of rejected. maxBodySize(0) removes Jsoup's size cap, so long pages
            // are not cut short.
            Connection connection = Jsoup.connect(url).ignoreContentType(true).maxBodySize(0).timeout(TIMEOUT);
            if (!TextUtils.isEmpty(userAgent))
                connection.userAgent(userAgent);
            if (!TextUtils.isEmpty(cookie))
                connection.header("Cookie", cookie);
            // With Jsoup's default settings, a non-2xx status throws HttpStatusException, an
            // IOException, which is how such answers end up returning null.
            return connection.execute().body();
        } catch (IOException e) {
            // The cause is only printed; callers see nothing but the null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A HEAD request for url, run on subscription. Its HeadInfo holds the Content-Length (0 when
     * none was sent); a failed request completes empty.
     */
    public static Maybe<HeadInfo> fetchHeadInfoAsync(final String url) {
        // The callable runs again on each subscription, on the subscribing thread. In RxJava 2 a
        // null return makes the Maybe complete without a value, which is how a failed request ends
        // up empty.
        return Maybe.fromCallable(new Callable<HeadInfo>() {
            @Override
            public HeadInfo call() {
                try {
                    Connection.Response response = Jsoup.connect(url).method(Connection.Method.HEAD)
                            .ignoreContentType(true).timeout(TIMEOUT).execute();
                    // A missing header gives null and an empty one gives "", and both become a
                    // length of 0.
                    String length = response.header("Content-Length");
                    return new HeadInfo(TextUtils.isEmpty(length) ? 0L : Long.valueOf(length),
                            response.contentType(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    /** The text of the page's title element, trimmed; or null. */
    public static String getTitle(String html) {
        // For "<TITLE>\n My page \n</TITLE>" the group is "\n My page \n", which trims to "My
        // page".
        String title = matchFirstGroup(html, titlePattern);
        return title == null ? null : title.trim();
    }

    public static String getImageUrl(String html) {
        return extractOpenGraphTag(html, "image");
    }

    /** The content of the meta tag og:name. */
    public static String extractOpenGraphTag(String html, String name) {
        // For example, the name "title" looks for a meta tag whose property or name is og:title.
        return extractMetaContent(html, "og:" + name);
    }

    /** The content of the first of the named meta tags that has one. */
    public static String extractMetaByNames(String html, List<String> names) {
        for (String name : names) {
            // An empty content counts as missing, so the next name is tried.
            String content = extractMetaContent(html, name);
            if (!TextUtils.isEmpty(content))
                return content;
        }
        return null;
    }

    /**
     * The content of the meta tag whose name, property or itemprop is exactly name, written before
     * or after the content; or null.
     */
    public static String extractMetaContent(String html, String name) {
        // Pattern.quote keeps dots and colons in the name literal. A quote must follow the name
        // directly, so "og:image" does not match "og:image:width". The opening and closing quotes
        // may be of either kind.
        String key = "(?:name|property|itemprop)\\s*=\\s*[\"']" + Pattern.quote(name) + "[\"']";
        // Tries the name before content first. Group 1 captures the opening quote and the
        // backreference ends the value at the same quote, so a double-quoted value may hold an
        // apostrophe. Group 2 is the value. The dot does not cross line breaks, so a value holding
        // one does not match.
        String content = matchGroup(html, Pattern.compile("(?i)<meta\\s[^>]*?" + key + "[^>]*?content\\s*=\\s*([\"'])((?:(?!\\1).)*)\\1"), 2);
        if (content == null)
            content = matchGroup(html, Pattern.compile("(?i)<meta\\s[^>]*?content\\s*=\\s*([\"'])((?:(?!\\1).)*)\\1[^>]*?" + key), 2);
        return content;
    }

    /** The MIME type of the url's file extension, or null. */
    public static String getMimeType(String url) {
        // Android's helper returns an empty string when the url has no usable extension, so that
        // case returns null here.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension))
            return null;
        // Locale.US lowering turns MP4 into mp4 without letting locale rules, such as Turkish i,
        // change the letters.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /** The extension (without dot) of the MIME type, or else of the url's file name; or null. */
    public static String getExtensionFor(String mimeType, String url) {
        // The MIME type wins. The url's extension is used only when the type is empty or unknown
        // to the map.
        String extension = TextUtils.isEmpty(mimeType) ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (TextUtils.isEmpty(extension) && !TextUtils.isEmpty(url))
            extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // Normalises the "" returned by getFileExtensionFromUrl to null.
        return TextUtils.isEmpty(extension) ? null : extension;
    }

    /** True for the HLS playlist types, such as application/x-mpegURL. */
    public static boolean isHlsMimeType(String mimeType) {
        // Lowering first lets one "mpegurl" test match both application/x-mpegURL and
        // application/vnd.apple.mpegurl.
        return mimeType != null && mimeType.toLowerCase(Locale.US).contains("mpegurl");
    }

    /** True for "m3u8" and ".m3u8", in any case. */
    public static boolean isHlsExtension(String extension) {
        // Only one leading dot is removed, so "..m3u8" is false.
        return extension != null && extension.replaceFirst("^\\.", "").equalsIgnoreCase("m3u8");
    }

    /** Seconds of a "m:ss" or "h:mm:ss" text, such as 205 for "03:25"; 0 when it is no time. */
    public static int parseTimestamp(String text) {
        int seconds = 0;
        try {
            // Each part shifts the total up by 60. "1:02:03" gives 1, then 62, then 3723, and a
            // single "45" gives 45. Any number of parts is accepted.
            for (String part : text.trim().split(":"))
                seconds = seconds * 60 + Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // Any part that is not a number, including the empty text, whose one part is "", drops
            // the partial sum and returns 0.
            return 0;
        }
        return seconds;
    }
}
