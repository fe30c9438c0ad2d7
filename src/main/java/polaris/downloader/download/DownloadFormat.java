/*
 * Static helpers that turn byte counts and speeds into short text. Locale.US is used so decimals
 * always use a dot, whatever the device's language.
 */
package polaris.downloader.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;
import java.util.Random;

/**
 * Sizes, progress and remaining time as the notifications show them.
 */
public class DownloadFormat {
    public static final Random random = new Random();

    /**
     * E.g. 1536 gives "1.5KB", 5000000 gives "4.8MB".
     */
    public static String formatFileSize(long size) {
        // Units step by 1024. For example, 1023 gives "1023B", 1024 gives "1.0KB", and 1073741824
        // gives "1.00GB" with two decimals.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1048576.0);
        }
        return String.format(Locale.US, "%.2fGB", size / 1073741824.0);
    }

    /**
     * "done/total", or only the done size when the total is not known.
     */
    public static String formatProgress(long totalBytes, long currentBytes) {
        // A total of zero or less means the size is unknown; for example, (-1, 2048) gives
        // "2.0KB".
        if (totalBytes <= 0) {
            return formatFileSize(currentBytes);
        }
        return formatFileSize(currentBytes) + "/" + formatFileSize(totalBytes);
    }

    /**
     * Time left for remainingBytes at speed bytes per second, as "mm:ss" or "h:mm:ss"; "" while
     * the speed is not known.
     */
    public static String formatSpeedOrEta(long remainingBytes, long speed) {
        if (speed <= 0 || remainingBytes < 0) {
            return "";
        }
        // Integer division rounds down. For example, 1000 bytes at 300 per second is 3 s, shown as
        // "00:03", and 7325 s is shown as "2:02:05".
        long seconds = remainingBytes / speed;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Closes the notification shade where the platform still lets apps do so (before Android 12).
     */
    public static void collapseStatusBar(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
