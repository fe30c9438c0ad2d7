/*
 * Static helpers for download file names: a header's filename parameter with a fallback, a URL's
 * last path segment, and URL decoding that falls back to its input.
 */
package polaris.downloader.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * File names from a Content-Disposition header or a URL.
 */
public class FileNameUtils {

    /**
     * The filename of the header, else fallback; decode URL-decodes the header's name.
     */
    public static String parseContentDisposition(String contentDisposition, String fallback, boolean decode) {
        // A null header skips parsing. A null, empty or whitespace-only name gives the fallback,
        // which may itself be null.
        String name = contentDisposition == null ? null : DownloadFileNames.parseFilenameParam(contentDisposition);
        if (isBlank(name)) {
            return fallback;
        }
        // Only the parsed name is decoded, never the fallback.
        return decode ? decode(name, null) : name;
    }

    /**
     * The last path segment of the URL, decoded: "http://h/a/b%20c.mp4?x=1" gives "b c.mp4";
     * null when the path has none.
     */
    public static String guessFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String segment = Uri.parse(url).getLastPathSegment();
        // Uri.getLastPathSegment returns the segment already decoded, and an empty segment is
        // turned into null.
        return TextUtils.isEmpty(segment) ? null : segment;
    }

    /**
     * URL-decodes s in the given charset (UTF-8 when null); s itself when it cannot be decoded.
     */
    public static String decode(String s, String charset) {
        try {
            // Any failure, such as a bad percent escape or an unknown charset name, returns s
            // unchanged. A "+" decodes to a space.
            return URLDecoder.decode(s, charset == null ? "UTF-8" : charset);
        } catch (Exception e) {
            return s;
        }
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
