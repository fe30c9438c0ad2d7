package polaris.downloader.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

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
        String mimeType = getMimeTypeFromName(file.getName());
        return mimeType == null ? "*/*" : mimeType;
    }

    /**
     * Whether the extension of a file name, path or URL path stands for a video type.
     */
    public static boolean isVideoMimeType(String path) {
        String mimeType = getMimeTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video/");
    }

    private static String getMimeTypeFromName(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return null;
        }
        return MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
