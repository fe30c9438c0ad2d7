package polaris.downloader.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME types, extensions and the file categories the lists show ("video", "audio", "pic", "apk",
 * "doc", "other").
 */
public class MimeUtils {
    private static final Map<String, String> extensionToMime = new HashMap<>();
    private static final Map<String, String> mimeToExtension = new HashMap<>();

    static {
        add("mp4", "video/mp4");
        add("webm", "video/webm");
        add("3gp", "video/3gpp");
        add("mkv", "video/x-matroska");
        add("flv", "video/x-flv");
        add("ts", "video/mp2t");
        add("m3u8", "application/x-mpegurl");
        add("mp3", "audio/mpeg");
        add("m4a", "audio/mp4");
        add("aac", "audio/aac");
        add("ogg", "audio/ogg");
        add("wav", "audio/x-wav");
        add("jpg", "image/jpeg");
        add("png", "image/png");
        add("gif", "image/gif");
        add("webp", "image/webp");
        add("bmp", "image/bmp");
        add("apk", "application/vnd.android.package-archive");
        add("pdf", "application/pdf");
        add("txt", "text/plain");
        add("html", "text/html");
        add("doc", "application/msword");
        add("zip", "application/zip");
    }

    private static void add(String extension, String mime) {
        extensionToMime.put(extension, mime);
        mimeToExtension.put(mime, extension);
    }

    /**
     * Lower case, without parameters: "Video/MP4; codecs=x" gives "video/mp4"; null gives "".
     */
    public static String normalizeMimeType(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        int semicolon = mimeType.indexOf(';');
        if (semicolon >= 0) {
            mimeType = mimeType.substring(0, semicolon);
        }
        return mimeType.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * "video/mp4" gives "video"; null when there is no "/".
     */
    public static String getTopLevelType(String mimeType) {
        if (mimeType == null || mimeType.indexOf('/') <= 0) {
            return null;
        }
        return normalizeMimeType(mimeType.substring(0, mimeType.indexOf('/')));
    }

    public static String extensionFromMimeType(String mimeType) {
        return mimeToExtension.get(normalizeMimeType(mimeType));
    }

    public static String getMediaCategory(String mimeType) {
        String mime = normalizeMimeType(mimeType);
        String top = getTopLevelType(mime);
        if ("video".equals(top) || "application/x-mpegurl".equals(mime)) {
            return "video";
        } else if ("audio".equals(top)) {
            return "audio";
        } else if ("image".equals(top)) {
            return "pic";
        } else if ("application/vnd.android.package-archive".equals(mime)) {
            return "apk";
        } else if ("text".equals(top) || "application/pdf".equals(mime) || "application/msword".equals(mime)) {
            return "doc";
        }
        return "other";
    }

    public static String getCategoryByExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return "other";
        }
        extension = extension.toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = extensionToMime.get(extension);
        }
        return getMediaCategory(mime);
    }

    /**
     * The category of a file from its extension: "/a/b.MP4" gives "video".
     */
    public static String getMediaType(String path) {
        if (path == null) {
            return "other";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return getCategoryByExtension(dot < 0 ? null : name.substring(dot + 1));
    }
}
