/*
 * Runs Runnables on a lazily built thread pool. Each execute call first makes sure a usable pool
 * exists, building a new one if none exists or the old one is shut down or terminated.
 */
package polaris.downloader.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor(1, 1);

    /**
     * Volatile so that a pool built under the lock is seen fully constructed by threads that pass
     * the unlocked first check.
     */
    private volatile ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;

    public TaskExecutor(int corePoolSize,int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
    }

    /**
     * The shared executor: one thread, tasks run in the order they come.
     */
    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            // The second check keeps two racing callers from both building a pool. The lock is the
            // class object, so it is shared by all instances.
            synchronized (TaskExecutor.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    executor = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            10 * 1000, TimeUnit.MILLISECONDS,
                            new LinkedBlockingDeque<Runnable>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.DiscardPolicy()
                    );
                }
            }
        }
    }


    public void execute(Runnable runnable) {
        ensureExecutor();
        executor.execute(runnable);
    }
}
