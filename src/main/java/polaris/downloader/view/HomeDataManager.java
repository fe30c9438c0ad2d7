/*
 * Process-wide holder of the home screen's shortcut, recent and history data, and start-up point
 * for download services. Loaded data arrives as messages through postMessage and is handled on the
 * main looper. Each message's data is copied into the single ShortcutStore and pushed to the
 * current BrowserActivity when one exists. Readiness turns true only after both a cache message
 * and a history message have been handled, and nothing sets it back. init starts task, download,
 * notification and network-state components in a fixed order.
 */
package polaris.downloader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.download.DownloadManager2;
import polaris.downloader.download.DownloadStatusNotificationReceiver;
import polaris.downloader.download.network.NetworkStateDispatcher;
import polaris.downloader.download.notification.DownloadNotifier;
import polaris.downloader.home.shortcut.ShortcutItem;
import polaris.downloader.home.shortcut.ShortcutStore;
import polaris.downloader.task.TaskHub;
import polaris.downloader.utils.HandlerManager;

public class HomeDataManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static HomeDataManager instance;

    private HomeDataManager() {
        homeData = new ShortcutStore();
        // Bound to the main looper, so message handling and activity callbacks run on the UI
        // thread whichever thread posts.
        handler = new MessageHandler(Looper.getMainLooper());
    }

    public static final synchronized HomeDataManager getInstance() {
        if (instance == null) {
            instance = new HomeDataManager();
        }

        return instance;
    }

    private MessageHandler handler = null;
    private ShortcutStore homeData = null;

    /**
     * Set by the cache and history messages; checkReady needs both to be true.
     */
    private static boolean cacheLoaded = false;
    private static boolean historyLoaded = false;

    /**
     * Once true, it stays true; read through isReady.
     */
    private static boolean ready = false;

    private DownloadStatusNotificationReceiver downloadReceiver = new DownloadStatusNotificationReceiver();
    /**
     * Taken from the application context when the singleton is built, so it is not tied to any
     * activity.
     */
    private Context context = BrowserApp.getAppContext();

    private void checkReady() {
        if (cacheLoaded && historyLoaded) {
            ready = true;
        }
    }

    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each known message carries a ShortcutStore in obj; unknown codes return before
            // checkReady, so they cannot change readiness.
            switch (msg.what) {
                case 2318: {
                    ShortcutStore store = (ShortcutStore) msg.obj;

                    // Copies lists into the existing store instead of replacing it, so a store
                    // obtained earlier from getHomeData reflects the new data.
                    homeData.setRecentItems(store.getRecentItems());
                    homeData.setShortcuts(store.getRecentItems());
                    notifyHomeDataUpdated();

                    cacheLoaded = true;
                    break;
                }
                case 2317: {
                    ShortcutStore store = (ShortcutStore) msg.obj;

                    // Only shortcuts change here, and the activity gets the narrower shortcuts
                    // callback; this message also marks the cache as loaded.
                    homeData.setShortcuts(store.getShortcuts());

                    notifyShortcutsUpdated();

                    cacheLoaded = true;
                    break;
                }
                case 2048: {
                    ShortcutStore store = (ShortcutStore) msg.obj;

                    // History is the second input to readiness, alongside either cache message.
                    homeData.setHistoryEntries(store.getHistoryEntries());
                    notifyHomeDataUpdated();

                    historyLoaded = true;
                    break;
                }
                default:
                    return;
            }

            checkReady();
        }
    }

    /**
     * Exceptions from the activity callback are swallowed so a failing UI update cannot break
     * message handling; with no activity, the data is only kept in homeData.
     */
    public void notifyHomeDataUpdated() {
        try {
            if (BrowserActivity.getInstance() != null) {
                BrowserActivity.getInstance().onHomeDataUpdated(homeData);
            }
        } catch (Exception e) {
        }
    }

    private void notifyShortcutsUpdated() {
        try {
            if (BrowserActivity.getInstance() == null) { return; }
            BrowserActivity.getInstance().onShortcutsUpdated(homeData);
        } catch (Exception e) {
        }
    }

    public ShortcutStore getHomeData() {
        return homeData;
    }

    /**
     * Messages are queued on the main looper and handled in order; the handler is set in the
     * constructor and never cleared.
     */
    public void postMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public Map<String, ShortcutItem> getHomeItems() {
        // Returns the store's map keyed by url, or null if there is no store.
        return (homeData != null) ? homeData.getItemsByUrl() : null;
    }

    /**
     * initUiHandler runs before HandlerManager.getHandler(0) is handed to the network dispatcher,
     * and the download manager is initialised before it gets the notifier and is added as a
     * network listener.
     */
    public void init() {
        HandlerManager.initUiHandler();

        TaskHub.getInstance().init(context);
        DownloadManager2.getInstance().init(context);
        DownloadManager2.getInstance().addListener(new DownloadNotifier());

        NetworkStateDispatcher.getInstance().start(context, HandlerManager.getHandler(0));
        NetworkStateDispatcher.getInstance().addListener(DownloadManager2.getInstance());
        downloadReceiver.registerClickReceiver(BrowserApp.getAppContext());
    }

    /**
     * Reports whether both cache and history data have arrived.
     */
    public synchronized boolean isReady() {
        return ready;
    }
}
