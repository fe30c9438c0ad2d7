/*
 * Task that loads recent history and posts it to HomeDataManager. The constructor requests
 * injection of dataSource and scheduler, and execute needs both. execute calls
 * findRecentEntries(255) on the injected scheduler and moves to the Android main thread. It then
 * wraps a copy of the list in a ShortcutStore and posts it with message type 2048.
 */
package polaris.downloader.task.home;

import android.os.Message;

import io.reactivex.Scheduler;

import java.util.List;
import java.util.Vector;

import polaris.downloader.BrowserApp;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.home.shortcut.ShortcutStore;
import polaris.downloader.task.dispatch.TaskListener;
import polaris.downloader.view.HomeDataManager;

public class HomeTaskLoader implements TaskListener {

    HistoryRepository dataSource;

    Scheduler scheduler;
    public HomeTaskLoader() {
        BrowserApp.requireAppComponent().injectHomeTaskLoader(this);

    }

    private void sendMessage(int type, Object obj) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = obj;
        HomeDataManager.getInstance().postMessage(msg);
    }

    /**
     * Always false, so runAll always executes this task and stopAll always calls handleStop, which
     * does nothing and returns false.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean handleStop(String reason) {
        return false;
    }

    @Override
    public void execute() {
        // Without an app context, no query is made and nothing is posted.
        if (BrowserApp.getAppContext() == null) {
            return;
        }
        dataSource.findRecentEntries(255)
                .subscribeOn(scheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<HistoryEntry>>() {
            @Override
            public void accept(final List<HistoryEntry> entries) {

                final ShortcutStore store = new ShortcutStore();

                // The Vector copy keeps later changes to entries out of the store.
                store.setHistoryEntries(new Vector<>(entries));

                sendMessage(2048, store);

            }
        });

    }
}
