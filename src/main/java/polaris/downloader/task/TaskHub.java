/*
 * Lazily created singleton that registers task listeners with the shared TaskDispatcher and
 * triggers them on the data thread. The constructor builds the NavigationRepository and requests
 * injection. init queues one runnable that registers a HomeTaskLoader and the repository's
 * listener, then calls runAll and stopAll in that order. startTasks and stopTasks dereference
 * dispatcher, which only initDispatcher sets, so they need that runnable to have run first.
 */
package polaris.downloader.task;

import android.content.Context;

import polaris.downloader.BrowserApp;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.task.dispatch.DataThreadRunner;
import polaris.downloader.task.dispatch.TaskDispatcher;
import polaris.downloader.task.home.HomeTaskLoader;
import polaris.downloader.navigation.NavigationRepository;

public class TaskHub extends DataThreadRunner {
    private NavigationRepository loader;
    private static TaskHub instance;
    private TaskDispatcher dispatcher;

    private TaskHub() {
        loader = new NavigationRepository();
        BrowserApp.requireAppComponent().injectTaskHub(this);
    }

    UserPreferences appConfig;

    private void initDispatcher() {
        dispatcher = TaskDispatcher.getInstance();
        dispatcher.addListener(new HomeTaskLoader());
        dispatcher.addListener(loader.getTaskListener());
    }

    private void initAsync(final Context context) {
        runOnDataThread(new Runnable() {
            @Override
            public void run() {
                initDispatcher();
                startTasks();
                stopTasks();
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls still build a single instance.
     */
    public static synchronized TaskHub getInstance() {
        if (instance == null) {
            instance = new TaskHub();
        }
        return instance;
    }

    public NavigationRepository getLoader() {
        return loader;
    }

    public void init(Context context) {
        initAsync(context);
    }

    public void startTasks() {
        dispatcher.runAll();
    }

    public void stopTasks() {
        dispatcher.stopAll();
    }
}
