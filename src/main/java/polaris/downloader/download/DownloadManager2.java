/*
 * Keeps an in-memory map of download entries keyed by id, keeps it in step with the task manager's
 * callbacks, and relays those callbacks to registered DownloadCallback listeners. Each callback is
 * posted through postOnWorker, where it first updates the map and then walks the listener list
 * under lock, between acquire and release. User commands such as start, pause, resume, restart and
 * remove go to taskManager, whose later callbacks bring the map up to date. The constructor has
 * the app component inject settings. init must run before downloads start, so that taskManager is
 * initialized and context is set. Network-state callbacks pause or resume waiting tasks.
 */
package polaris.downloader.download;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.component.BackgroundComponent;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.download.callback.DownloadCallback;
import polaris.downloader.download.callback.DownloadEventListener;
import polaris.downloader.download.network.NetworkHandler.StateListener;
import polaris.downloader.download.network.StringRegistry;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.CountedList;
import polaris.downloader.utils.HandlerManager;
import polaris.downloader.utils.MimeUtils;
import polaris.downloader.utils.RemoteConfigHelper;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.utils.ToastUtils;

public class DownloadManager2 implements DownloadEventListener, StateListener {

    private static DownloadManager2 instance;

    /**
     * Static flag that init sets to true; isReady reports it so callers can tell whether init has
     * run.
     */
    private static boolean ready;

    /**
     * Injected by the background component in the constructor. It supplies the task limit, turbo
     * mode, the per-category counts and the download count.
     */
    UserPreferences settings;

    public DownloadTaskManager taskManager = new DownloadTaskManager();

    private Context context;

    /**
     * Listeners told of every callback. They are added or removed only inside synchronized(lock)
     * and iterated under the same lock.
     */
    private CountedList<DownloadCallback> listeners = new CountedList();
    /**
     * Sorted by id and readable from other threads (isDownloading, findIdByPath, getEntry) while
     * the worker thread writes.
     */
    private Map<Long, DownloadEntry> tasks = new ConcurrentSkipListMap<Long, DownloadEntry>();
    /**
     * Zero-length array used only as the monitor that guards listeners.
     */
    private byte[] lock = new byte[0];

    /**
     * Returns true for any known id whose state is not -1, including states 2 and 3. An unknown id
     * returns false.
     */
    public boolean isDownloading(long id) {
        DownloadEntry task = tasks.get(id);
        if (task != null) {
            if (task.state != -1) {
                if (task.state != 2 && task.state != 3 && task.downloadedBytes == 0) {
                    long totalBytes = task.totalBytes;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Private, so callers go through getInstance. Injection fills settings before the instance is
     * handed out.
     */
    private DownloadManager2() {
        BackgroundComponent component = (BackgroundComponent) BrowserApp.requireAppComponent();
        component.injectDownloadManager(this);
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * Returns -1 for a null path or when no entry's filePath equals it. With several matches the
     * lowest id wins, because the skip-list map iterates in ascending key order.
     */
    public long findIdByPath(String path) {
        for (Map.Entry<Long, DownloadEntry> entry : tasks.entrySet()) {
            DownloadEntry task = entry.getValue();
            if (task == null) {
                break;
            }
            if (path != null && path.equals(task.filePath)) {
                return task.id;
            }
        }
        return -1;
    }

    @Override
    public DownloadInfo getTask(long id) {
        DownloadEntry downloadEntry = tasks.get(id);
        if (downloadEntry != null) {
            DownloadInfo info = new DownloadInfo(context, null, null, null, null, this);
            info.filePath = downloadEntry.filePath;
            info.id = id;
            return info;
        }

        return null;
    }

    public int getMaxTasks() {
        return settings.getMaxTasks();
    }

    public boolean isTurboMode() {
        return settings.isTurboMode();
    }

    @Override
    public void onComplete()
    {
        postOnWorker(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, R.string.lg);
            }
        });
    }

    @Override
    public void onContinuingStateChanged(final long id, final int value) {
        postOnWorker(new Runnable() {
            @Override
            public void run() {
                DownloadEntry task = tasks.get(id);
                if (task != null) {
                    task.state = value;
                }
            }
        });
    }

    @Override
    public void updateStatus(final long id, final int status, final int error) {
        postOnWorker(new Runnable() {
            @Override
            public void run() {
                DownloadEntry task = (DownloadEntry) tasks.get(id);
                if (task != null) {
                    task.status = status;
                    task.errorCode = error;

                    // Holding lock stops addListener and removeListener from changing the list
                    // during the walk. release sits in finally, so the list is released even if a
                    // listener throws.
                    synchronized (lock) {
                        listeners.acquire();
                        try {
                            Iterator iterator = listeners.iterator();
                            while (iterator.hasNext()) {
                                DownloadCallback h = (DownloadCallback) iterator.next();
                                if (h != null) {
                                    h.updateStatus(id, status, error);
                                }
                            }
                        } finally {
                            listeners.release();
                        }
                    }

                    // A finished download adds one to its category's "new" count on the files tiles.
                    if (status == 8) {
                        String type = MimeUtils.getMediaType(task.filePath);
                        if ("video".equals(type)) {
                            settings.setVideoCount(settings.getVideoCount() + 1);
                        } else if ("pic".equals(type)) {
                            settings.setImageCount(settings.getImageCount() + 1);
                        } else {
                            settings.setOtherCount(settings.getOtherCount() + 1);
                        }
                    }

                    // A finished video also raises the StatsStore counter and the stored download
                    // count by one each, e.g. a count of 4 becomes 5.
                    if (status == 8 &&
                            MimeUtils
                                    .getMediaType(task.filePath)
                                    .equals("video")) {
                        StatsStore store = StatsStore.get(BrowserActivity.getActivity());
                        int n = store.counter.getCount();
                        store.counter.setCount(n + 1);

                        settings.setDownloadTimes(1 + settings.getDownloadTimes());

                        settings.getDownloadTimes();

                        RemoteConfigHelper.getLongConfig("download_times");
                    }
                }
            }
        });
    }

    @Override
    public void updateProgress(final long id, final long downloadedBytes, final long doneBytes, final long totalBytes, final long averageSpeed, final long speed) {
        postOnWorker(new Runnable() {
            @Override
            public void run() {
                DownloadEntry task = (DownloadEntry) tasks.get(id);
                if (task != null) {
                    task.downloadedBytes = downloadedBytes;
                    task.doneBytes = doneBytes;
                    task.totalBytes = totalBytes;

                    synchronized (lock) {
                        listeners.acquire();
                        try {
                            Iterator iterator = listeners.iterator();
                            while (iterator.hasNext()) {
                                DownloadCallback h = (DownloadCallback) iterator.next();
                                if (h != null) {
                                    h.updateProgress(id, downloadedBytes, doneBytes, totalBytes, averageSpeed, speed);
                                }
                            }
                        } finally {
                            listeners.release();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only changes an entry already in the map. The put stores the same object again under the
     * same id.
     */
    public void setTaskPath(long id, String path) {
        if (tasks.containsKey(id)) {
            DownloadEntry task = (DownloadEntry) tasks.get(id);
            if (task != null) {
                task.filePath = path;
                tasks.put(id, task);
            }
        }
    }

    /**
     * Registers this as the listener for taskManager's callbacks, then marks the manager ready and
     * keeps the context used for toasts, dialogs and DownloadInfo.
     */
    public void init(Context context) {
        taskManager.initialize(context, this, false);
        this.ready = true;
        this.context = context;
    }

    @Override
    public void onItemsLoaded(final ArrayList<DownloadEntry> items) {
        postOnWorker(new Runnable() {
            @Override
            public void run() {
                tasks.clear();
                if (items != null && items.size() != 0) {
                    for (DownloadEntry task : items) {
                        // Only a finished download whose file is gone is dropped: a queued or
                        // running one may have no file yet.
                        if (task.status != 8 || new File(task.filePath).exists()) {
                            tasks.put(task.id, task);
                        } else {
                            // Asks taskManager to forget the record and passes false for
                            // deleteFiles.
                            taskManager.removeTasks(new long[]{task.id}, false);
                        }
                    }
                }

                synchronized (lock) {
                    listeners.acquire();
                    try {
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            DownloadCallback h = (DownloadCallback) iterator.next();
                            if (h != null) {
                                // Listeners get the original items list, including any entries
                                // just dropped from the map.
                                h.onItemsLoaded(items);
                            }
                        }
                    } finally {
                        listeners.release();
                    }
                }
            }
        });
    }

    /**
     * A null listener is ignored.
     */
    public void addListener(DownloadCallback listener) {
        if (listener != null) {
            synchronized (lock) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onTaskAdded(final boolean isActive, final long id, final DownloadEntry entry) {
        postOnWorker(new Runnable() {
            @Override
            public void run() {
                if (tasks.containsKey(id)) {
                    return;
                }

                tasks.put(id, entry);
                // A new task: the files hub shows the badge on its downloads item until it is opened there.
                settings.setHasNewDownload(true);

                synchronized (lock) {
                    listeners.acquire();
                    try {
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            DownloadCallback h = (DownloadCallback) iterator.next();
                            if (h != null) {
                                h.onTaskAdded(isActive, id, entry);
                            }
                        }
                    } finally {
                        listeners.release();
                    }
                }
            }
        });
    }

    @Override
    public void onTasksRemoved(final boolean b, final long[] ids) {
        postOnWorker(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < ids.length; i++) {
                    DownloadEntry task = tasks.get(ids[i]);
                    if (task != null) {
                        tasks.remove(ids[i]);
                    }
                }

                synchronized (lock) {
                    listeners.acquire();
                    try {
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            DownloadCallback h = (DownloadCallback) iterator.next();
                            if (h != null) {
                                h.onTasksRemoved(b, ids);
                            }
                        }
                    } finally {
                        listeners.release();
                    }
                }
            }
        });
    }


    /**
     * Enqueues at once when there is no network or Wi-Fi is connected. On any other connection it
     * asks the user first and enqueues only on the positive button. Returns true in every case,
     * even when the user declines or cancels the dialog.
     */
    public boolean startDownload(final Request request) {
        AnalyticsTracker.getInstance().
                logEventAndNewUser("download_dialog_video_download_start");

        if (!StorageNetworkUtils.isNetworkConnected(context) || StorageNetworkUtils.isWifiConnected(context)) {
            // Sends messages 103 and 104 to the activity's UI handler after 200 ms and 1300 ms.
            // The confirm button below sends the same pair.
            BrowserActivity.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    BrowserActivity.getActivity().getUiHandler().sendEmptyMessageDelayed(103, 200);
                    BrowserActivity.getActivity().getUiHandler().sendEmptyMessageDelayed(104, 1300);
                }
            });

            taskManager.enqueueRequest(request);
            return true;
        }

        DialogHelper.show(BrowserActivity.getActivity(), R.string.la, null, R.string.b9, R.string.b6, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BrowserActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BrowserActivity.getActivity().getUiHandler().sendEmptyMessageDelayed(103, 200);
                        BrowserActivity.getActivity().getUiHandler().sendEmptyMessageDelayed(104, 1300);
                    }
                });
                taskManager.enqueueRequest(request);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        return true;
    }

    /**
     * Passes the same ids and flag to taskManager.removeTasks; always returns true.
     */
    public boolean removeTasks(long[] ids, boolean deleteFiles) {
        taskManager.removeTasks(ids, deleteFiles);
        return true;
    }

    @Override
    public void onOtherConnected() {
        taskManager.pauseTasks(StringRegistry.getInstance().copyItems());
    }

    @Override
    public void onWifiConnected() {
        taskManager.resumeWaitingTasks(null);
    }

    @Override
    public void onMobileConnected() {
        // On mobile, taskManager.resumeWaitingTasks gets the registry copy; Wi-Fi and a network
        // change pass null.
        taskManager.resumeWaitingTasks(StringRegistry.getInstance().copyItems());
    }

    @Override
    public void onNetworkChanged() {
        taskManager.resumeWaitingTasks(null);
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * pauseTask, restartTask and resumeTask pass the id to taskManager and return true whatever
     * happens there.
     */
    public boolean pauseTask(long id) {
        taskManager.pauseTask(id);
        return true;
    }

    public boolean restartTask(long id) {
        taskManager.restartTask(id);
        return true;
    }

    public boolean deleteTask(long id) {
        taskManager.resumeTask(id);
        return true;
    }

    public boolean resumeTask(long id) {
        taskManager.resumeTask(id);
        return true;
    }

    /**
     * Every callback above runs its work through here, so map writes and listener calls run on the
     * worker thread HandlerManager posts to, not on the caller's thread.
     */
    private void postOnWorker(Runnable r) {
        HandlerManager.postToThread(0, r, 0);
    }

    /**
     * Takes the same lock as the notify loops, so a listener is never removed partway through a
     * walk of the list.
     */
    public void removeListener(DownloadCallback listener) {
        if (listener != null) {
            synchronized (lock) {
                listeners.remove(listener);
            }
        }
    }


    /**
     * Returns the live entry object held in the map, so changes made to it are seen by the
     * manager. Returns null for an unknown id.
     */
    public DownloadEntry getEntry(long id) {
        if (tasks.containsKey(id)) {
            return tasks.get(id);
        }
        return null;
    }
}
