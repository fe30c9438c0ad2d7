/*
 * Helpers for the player. getPathFromUri reduces file URIs to plain paths. The MIME helpers
 * delegate to MimeUtils, which asks the platform's map first and then its own table.
 */
package polaris.downloader.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * File helpers of the video player: the path an intent's URI names and the MIME type of a file.
 */
public class FileUtils {

    /**
     * A file URI (or one with no scheme) gives its path; any other URI, such as a web address, is
     * handed back whole for the player to open. A null URI gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /**
     * The type the file name's extension stands for, or the wildcard type when it stands for none.
     */
    public static String getMimeType(File file) {
        return MimeUtils.getMimeType(file);
    }

    /**
     * Whether the extension of a file name, path or URL path stands for a video type.
     */
    public static boolean isVideoMimeType(String path) {
        return path != null && MimeUtils.getMimeType(new File(path)).startsWith("video/");
    }
}
