package polaris.downloader.utils;

import android.util.Log;

/**
 * Writes an error line to the log under the given tag.
 */
public class ErrorLog {

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
