/*
 * Hands out one Handler for each of five thread slots. Each is created on first request with its
 * own named HandlerThread and reused afterwards. A second check inside the lock lets concurrent
 * first calls create only one thread per slot. postToThread routes delayed tasks through these
 * handlers.
 */
package polaris.downloader.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;

public class HandlerManager {

    // One lazily created handler per thread id; id 0 is the UI thread, id 2 the data thread
    private static final ArrayList<Handler> handlers = new ArrayList<>(Collections.nCopies(5, null));
    
    private static final String[] threadNames = new String[]{
        "thread_ui",
        "thread_db",
        "thread_data",
        "thread_download_ctrl",
        "InitializeThread",
    };

    public static Handler getHandler(int id) {
        if (id < 0 || id >= 5) {
            throw new InvalidParameterException();
        }
        if (handlers.get(id) == null) {
            synchronized (handlers) {
                if(handlers.get(id) == null) {
                    HandlerThread thread = new HandlerThread(threadNames[id]);
                    // Lazily created threads run at minimum priority, except slot 0.
                    if (id != 0) {
                        thread.setPriority(Thread.MIN_PRIORITY);
                    }
                    thread.start();
                    Handler handler = new Handler(thread.getLooper());
                    handlers.set(id, handler);
                }
            }
        }
        return handlers.get(id);
    }

    public static void initUiHandler() {
        // Binds slot 0 to the calling thread's looper. Call it on the UI thread before slot 0 is
        // first requested; otherwise getHandler starts a thread named thread_ui.
        handlers.set(0, new Handler());
    }

    public static void postToThread(int threadID, Runnable runnable, long delay) {
        if (threadID < 0 || threadID >= 5) {
            throw new InvalidParameterException();
        }
        Handler handler = getHandler(threadID);
        if (threadID == 2){
            // The delay is in milliseconds. Slot 2 tasks are wrapped so a thrown exception stops
            // inside the wrapper.
            handler.postDelayed(new SafeRunnable(runnable), delay);
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    private static class SafeRunnable implements Runnable {

        protected Runnable target = null;

        public SafeRunnable(Runnable runnable) {
            target = runnable;
        }

        @Override
        public void run() {
            try {
                // Only Exception is caught and dropped; Errors still propagate.
                target.run();
            } catch (Exception e) {

            }
        }
    }
}
