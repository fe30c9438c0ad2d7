/*
 * Gives the navigation code access to QuickAccessDatabase and owns the NavigationManager, which it
 * builds with itself so the manager's reads and writes come back here. Writes that change the
 * visible list reload it through TaskHub's loader rather than this database and post it to
 * HomeDataManager; the others post nothing.
 */
package polaris.downloader.navigation;

import android.graphics.Bitmap;
import android.os.Message;

import java.util.List;

import polaris.downloader.BrowserApp;
import polaris.downloader.home.shortcut.ShortcutItem;
import polaris.downloader.home.shortcut.ShortcutStore;
import polaris.downloader.task.TaskHub;
import polaris.downloader.task.dispatch.DataThreadRunner;
import polaris.downloader.task.dispatch.TaskListener;
import polaris.downloader.task.dispatch.TaskTag;
import polaris.downloader.view.HomeDataManager;

public class NavigationRepository extends DataThreadRunner implements TaskTag {

    /**
     * Created once in the constructor; the same instance is handed out by getTaskListener.
     */
    private NavigationManager manager;
    private QuickAccessDatabase database;

    public NavigationRepository() {
        database = new QuickAccessDatabase(BrowserApp.getAppContext());
        // Building the manager runs its app-component injection, so the app component must be
        // available here.
        manager = new NavigationManager(this);
    }

    /**
     * replaceAll, queryItems and getItemByAction run on the caller's thread. All other writes are
     * queued through runOnDataThread.
     */
    public long replaceAll(List<ShortcutItem> items) {
        return database.replaceAll(items);
    }

    /**
     * The flag is passed straight through; NavigationManager uses true when deciding what to seed
     * or merge and false for the list it posts.
     */
    public List<ShortcutItem> queryItems(boolean delete) {
        return database.queryItems(delete);
    }

    public ShortcutItem getItemByAction(String type) {
        return database.findByType(type);
    }

    /**
     * execute and handleStop on this listener work against this repository's database.
     */
    public TaskListener getTaskListener() {
        return manager;
    }

    /**
     * Queued with no refresh message; NavigationManager.handleStop calls this for each icon after
     * its own write and posts its own update.
     */
    public void updateBitmap(final String url, final Bitmap bitmap) {
        runOnDataThread(new Runnable() {
            @Override
            public void run() {
                database.updateBitmap(url, bitmap);
            }
        });
    }

    /**
     * Queued; posts no update message.
     */
    public void updateItem(final String url, final ShortcutItem userItem) {
        runOnDataThread(new Runnable() {
            @Override
            public void run() {
                database.updateItem(url, userItem);
            }
        });
    }

    /**
     * After a change (result above 0), the shortcut list is reloaded from the TaskHub loader, and
     * the first promotion missing from the home items is dropped. The list is then posted under
     * what 2317, the code NavigationManager uses for shortcuts. No message is sent when nothing
     * changed. addShortcut, updateBitmapAndRefresh and saveItems follow the
     * same steps.
     */
    public void setHidden(final String url, final boolean hidden) {
        runOnDataThread(new Runnable() {
            @Override
            public void run() {
                long deleteResult = database.deleteByUrl(url, hidden);
                if (deleteResult > 0) {
                    List<ShortcutItem> shortcutItems = TaskHub.getInstance()
                            .getLoader().queryItems(false);
                    // The list is changed in place, so the returned value is not needed.
                    manager.removeInstalledPromotions(shortcutItems);
                    ShortcutStore shortcutStore = new ShortcutStore();
                    shortcutStore.setShortcuts(shortcutItems);
                    Message updateMessage = Message.obtain();
                    updateMessage.what = 2317;
                    updateMessage.obj = shortcutStore;
                    HomeDataManager.getInstance().postMessage(updateMessage);
                }
            }
        });
    }

    public void addShortcut(final ShortcutItem shortcutItem) {
        runOnDataThread(new Runnable() {
            @Override
            public void run() {
                long result = database.saveItem(shortcutItem);
                if (result > 0) {
                    List<ShortcutItem> shortcutItems = TaskHub.getInstance()
                            .getLoader().queryItems(false);
                    manager.removeInstalledPromotions(shortcutItems);
                    ShortcutStore shortcutStore = new ShortcutStore();
                    shortcutStore.setShortcuts(shortcutItems);
                    Message updateMessage = Message.obtain();
                    updateMessage.what = 2317;
                    updateMessage.obj = shortcutStore;
                    HomeDataManager.getInstance().postMessage(updateMessage);
                }
            }
        });
    }

    /**
     * Queued with no refresh message.
     */
    public void recordVisit(final String url) {
        runOnDataThread(new Runnable() {
            @Override
            public void run() {
                database.incrementVisit(url);
            }
        });
    }

    /**
     * Same write as updateBitmap, plus the refresh when the result is above 0.
     */
    public void updateBitmapAndRefresh(final String url, final Bitmap bitmap) {
        runOnDataThread(new Runnable() {
            @Override
            public void run() {
                long result = database.updateBitmap(url, bitmap);
                if (result > 0) {
                    List<ShortcutItem> shortcutItems = TaskHub.getInstance()
                            .getLoader().queryItems(false);
                    manager.removeInstalledPromotions(shortcutItems);
                    ShortcutStore shortcutStore = new ShortcutStore();
                    shortcutStore.setShortcuts(shortcutItems);
                    Message updateMessage = Message.obtain();
                    updateMessage.what = 2317;
                    updateMessage.obj = shortcutStore;
                    HomeDataManager.getInstance().postMessage(updateMessage);
                }
            }
        });
    }

    public void saveItems(final List<ShortcutItem> shortcutItems) {
        runOnDataThread(new Runnable() {
            @Override
            public void run() {
                long result = database.replaceKeepingDeleted(shortcutItems);
                if (result > 0) {
                    // This reloaded list shadows the parameter, so what gets posted is the
                    // loader's view of the store, not the list passed in.
                    List<ShortcutItem> shortcutItems = TaskHub.getInstance()
                            .getLoader().queryItems(false);
                    manager.removeInstalledPromotions(shortcutItems);
                    ShortcutStore shortcutStore = new ShortcutStore();
                    shortcutStore.setShortcuts(shortcutItems);
                    Message updateMessage = Message.obtain();
                    updateMessage.what = 2317;
                    updateMessage.obj = shortcutStore;
                    HomeDataManager.getInstance().postMessage(updateMessage);
                }
            }
        });
    }
}
