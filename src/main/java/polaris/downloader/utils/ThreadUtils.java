/*
 * A shared main-looper Handler lets any thread hand work to the main thread; a caller already on
 * it runs the task synchronously, so timing differs between the two paths.
 */
package polaris.downloader.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread: at once when called there, otherwise posted to it.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
