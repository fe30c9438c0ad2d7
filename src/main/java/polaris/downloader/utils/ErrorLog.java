/*
 * Static wrapper that writes a message at error level to the Android log.
 */
package polaris.downloader.utils;

import android.util.Log;

public final class ErrorLog {
    private ErrorLog() {
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
