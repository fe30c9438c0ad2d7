/*
 * Subclasses call runOnDataThread to do work on the looper thread of handler 2, so all such work
 * runs on that single thread.
 */
package polaris.downloader.task.dispatch;

import polaris.downloader.utils.HandlerManager;

/**
 * Base class for running work on the looper thread of handler 2.
 */
public abstract class DataThreadRunner {
    // Runs the task directly when already on the thread of handler 2, otherwise posts it there.
    protected void runOnDataThread(Runnable runnable) {
        // Compares thread ids. On that thread the task runs at once and skips the queue, so it
        // runs before any work already posted there.
        boolean onDataThread = HandlerManager.getHandler(2).getLooper().getThread().getId()
                == Thread.currentThread().getId();
        if (onDataThread) {
            runnable.run();
        } else {

            // Posted with no delay, so it runs after work already queued on that thread.
            HandlerManager.postToThread(2, runnable, 0L);

        }
    }
}
