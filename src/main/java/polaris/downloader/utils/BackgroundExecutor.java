/*
 * Runs submitted tasks on a shared cached thread pool, which reuses idle threads and creates new
 * ones when none is free.
 */
package polaris.downloader.utils;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private static HandlerThread backgroundThread = new HandlerThread("BackgroundHandler", 1);
    private static ExecutorService executor;

    static {
        backgroundThread.start();
        executor = Executors.newCachedThreadPool();
    }

    public static void execute(Runnable runnable) {
        // Returns at once; the task runs later on a pool thread.
        executor.execute(runnable);
    }

}
