/*
 * Static helpers that pick the default download folder and read volume sizes through StatFs, plus
 * shortcuts for blank-string checks and size formatting. getDefaultDownloadPath builds on
 * getDefaultDownloadDir, and both space readers return 0 for an unreadable path instead of
 * throwing.
 */
package polaris.downloader.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Download folder defaults and storage sizes.
 */
public class DownloadUtils {

    public static boolean isEmpty(String s) {
        // True for null, for "" and for whitespace-only text such as "  ", because trim removes
        // the spaces before the length test.
        return s == null || s.trim().length() == 0;
    }

    /**
     * The public Download folder.
     */
    public static String getDefaultDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * The default download folder, with a trailing "/" when withSlash.
     */
    public static String getDefaultDownloadPath(Context context, boolean withSlash) {
        String path = getDefaultDownloadDir();
        // The slash is added at most once: "/sdcard/Download" becomes "/sdcard/Download/", and a
        // path that already ends in "/" comes back unchanged.
        return withSlash && !path.endsWith("/") ? path + "/" : path;
    }

    /**
     * Bytes free for the app on the volume holding path; 0 when it cannot be read.
     */
    public static long getFreeSpace(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot stat, so callers cannot
            // tell an unreadable path from a full volume.
            return 0;
        }
    }

    /**
     * Bytes in use on the volume holding path; 0 when it cannot be read.
     */
    public static long getFileSize(String path) {
        try {
            StatFs stats = new StatFs(path);
            return stats.getTotalBytes() - stats.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static String formatSize(long size) {
        // Delegates entirely to DownloadFormat, so the units and rounding are decided there.
        return DownloadFormat.formatFileSize(size);
    }
}
