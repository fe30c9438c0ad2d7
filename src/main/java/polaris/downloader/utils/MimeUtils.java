/*
 * Extension, MIME type and category lookups, plus helpers that read and open downloaded files.
 * Both lookups ask the platform's MimeTypeMap first and fall back to the small table filled in the
 * static block. getMediaType cuts out a path's extension, and getCategoryByExtension turns it into
 * a type. getMediaCategory then folds that type into a list category, which matchesCategory and
 * openFile build on.
 */
package polaris.downloader.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME types, extensions and the file categories the lists show ("video", "audio", "pic", "apk",
 * "doc", "other").
 */
public class MimeUtils {
    /**
     * Filled once in the static initializer; nothing in this class writes to it afterwards.
     */
    private static final Map<String, String> extensionToMime = new HashMap<>();
    private static final Map<String, String> mimeToExtension = new HashMap<>();

    static {
        add("mp4", "video/mp4");
        add("webm", "video/webm");
        add("3gp", "video/3gpp");
        add("mkv", "video/x-matroska");
        add("flv", "video/x-flv");
        add("ts", "video/mp2t");
        // m3u8 playlists have an application type, but getMediaCategory counts them as video.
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

    /**
     * Keys are stored exactly as given, so extensions must be lower case and types already
     * normalized to match the lookups.
     */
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
        // Everything from the first semicolon on, the parameters, is dropped before trimming and
        // lower-casing.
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
        // A slash at index 0, as in "/mp4", also gives null, since no type stands before it.
        if (mimeType == null || mimeType.indexOf('/') <= 0) {
            return null;
        }
        return normalizeMimeType(mimeType.substring(0, mimeType.indexOf('/')));
    }

    public static String extensionFromMimeType(String mimeType) {
        // Example: "AUDIO/MPEG; x=1" normalizes to "audio/mpeg" and gives "mp3". An unlisted type
        // gives null.
        return mimeToExtension.get(normalizeMimeType(mimeType));
    }

    public static String getMediaCategory(String mimeType) {
        String mime = normalizeMimeType(mimeType);
        String top = getTopLevelType(mime);
        // Only the m3u8 check depends on order, because it is an application type that must be
        // caught before the later checks. Every other branch tests a distinct top-level or exact
        // type.
        if ("video".equals(top) || "application/x-mpegurl".equals(mime)) {
            return "video";
        } else if ("audio".equals(top)) {
            return "audio";
        } else if ("image".equals(top)) {
            return "pic";
        } else if ("application/vnd.android.package-archive".equals(mime)) {
            return "apk";
        } else if ("text".equals(top) || "application/pdf".equals(mime) || "application/msword".equals(mime)) {
            // Every text type counts as a document, as do the exact pdf and msword types.
            return "doc";
        }
        return "other";
    }

    public static String getCategoryByExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return "other";
        }
        extension = extension.toLowerCase(Locale.ROOT);
        // The platform map wins, and the local table covers only extensions it does not know. A
        // miss in both passes null on, which ends as "other".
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
        // Only the last path element is searched, so a dot in a directory name is ignored.
        // Example: "/a.b/c" has no extension and gives "other".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return getCategoryByExtension(dot < 0 ? null : name.substring(dot + 1));
    }

    /**
     * Whether a file belongs to a category of the downloads page: "" takes every file, "other" the
     * files that are neither "video" nor "pic", any other category its own files.
     */
    public static boolean matchesCategory(String path, String category) {
        if (TextUtils.isEmpty(category)) {
            return true;
        }
        String type = getMediaType(path);
        if ("other".equals(category)) {
            // Example: an ".mp3" file matches "other", since audio is neither video nor pic.
            return !"video".equals(type) && !"pic".equals(type);
        }
        return category.equals(type);
    }

    /**
     * The extension with its dot: "/a/b.mp4.part" gives ".part"; "" when the name has no dot.
     */
    public static String getExtension(String path) {
        // The path must not be null.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The MIME type from the file's extension; the wildcard type when it is unknown.
     */
    public static String getMimeType(File file) {
        String extension = getExtension(file.getName());
        // The dot is stripped and the rest lower-cased to match the maps' keys.
        extension = extension.isEmpty() ? "" : extension.substring(1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = extensionToMime.get(extension);
        }
        return mime == null ? "*/*" : mime;
    }

    /**
     * The length of a media file in milliseconds; 0 when it cannot be read.
     */
    public static long getDuration(String path) {
        // A new retriever is made for each call and released in finally, whether or not reading
        // succeeded.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds. A missing key or any
            // failure, such as an unreadable file or a non-numeric value, gives 0, so 0 also means
            // unknown.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Failures while releasing are swallowed so they cannot replace the value being
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The icon of an apk file; null when it is no readable package.
     */
    public static Drawable getFileIcon(Context context, String path) {
        // Flags of 0 ask for the basic package info only. A file that does not parse as a package
        // gives null.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // Info from an archive carries no install location, so both source paths are pointed at
        // the file before its icon is loaded from there.
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        return info.applicationInfo.loadIcon(context.getPackageManager());
    }

    /**
     * Opens a downloaded file from the application context: a video in the app's player (told
     * whether a notification opened it), any other file with the app that takes its type, through
     * the FileProvider.
     */
    public static void openFile(Context context, boolean fromNotification, File file, int mode) {
        Context appContext = context.getApplicationContext();
        Intent intent;
        // Files are routed by extension only. A video is opened by its file URI in the app's own
        // player, so it needs no content URI.
        if ("video".equals(getMediaType(file.getPath()))) {
            intent = new Intent(appContext, polaris.downloader.videoplayer.VideoPlayerActivity.class);
            intent.setData(Uri.fromFile(file));
            intent.putExtra("fromNotify", fromNotification);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            Uri uri = FileProvider.getUriForFile(appContext, "nova.all.video.downloader.fileprovider", file);
            intent.setDataAndType(uri, getMimeType(file));
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Needed because the start comes from the application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
