/*
 * Owns three structures guarded by this object's lock: infos (every known download by id, in load
 * order), running (the thread of each active download) and queue (ids waiting to start, first in,
 * first out). A request becomes a database row first, then enters infos and queue. refresh moves
 * ids from the queue to new worker threads while slots are free, and onStatusChanged frees a slot
 * when a worker sets its final status and calls refresh again. Pausing or removing a running
 * download only raises flags on its DownloadInfo, which the worker acts on; idle downloads are
 * updated directly in the database. initialize must run first, because it sets the database and
 * the listener.
 */
package polaris.downloader.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.BackgroundExecutor;

/**
 * The download engine under DownloadManager2: keeps the rows of DownloadDatabase, runs up to
 * maxTasks DownloadWorkers at a time (one thread each) and reports to DownloadManager2 with the
 * list's statuses (1 pending, 2 running, 4 paused, 8 done, 16 failed) and reason codes.
 */
public class DownloadTaskManager {
    /**
     * settings may already be set before initialize runs; only a null value is replaced with the
     * listener's. resumeWaitingTasks reads it.
     */
    UserPreferences settings;
    /**
     * Changed through DownloadService and read on every refresh.
     */
    int maxTasks = 1;

    private Context context;
    private DownloadManager2 listener;
    private DownloadDatabase database;
    private SystemFacade facade;
    private DownloadQueueNotifier notifier;
    private ProgressDispatcher dispatcher;

    /**
     * Insertion order keeps the order in which rows came from the database.
     */
    private final Map<Long, DownloadInfo> infos = new LinkedHashMap<>();
    private final Map<Long, Thread> running = new HashMap<>();
    /**
     * Ids in start order. refresh removes an id from here before putting it into running.
     */
    private final List<Long> queue = new ArrayList<>();

    /**
     * Loads the stored rows and hands them to the listener. Rows a previous run left pending or
     * running are queued again when resumeInterrupted, otherwise marked paused (194).
     */
    public void initialize(Context context, DownloadManager2 listener, boolean resumeInterrupted) {
        this.context = context;
        this.listener = listener;
        if (settings == null) {
            settings = listener.settings;
        }
        maxTasks = settings.getMaxTasks();
        database = DownloadDatabase.getInstance();
        facade = new SystemFacade(context);
        notifier = new DownloadQueueNotifier(this);
        dispatcher = new ProgressDispatcher(listener);

        ArrayList<DownloadEntry> entries = new ArrayList<>();
        synchronized (this) {
            for (ContentValues row : database.queryAll()) {
                DownloadInfo info = readInfo(row);
                // 190 to 192 are pending, connecting and receiving. A previous process ended while
                // these rows were active, so no thread is running them now.
                if (info.status >= 190 && info.status <= 192) {
                    if (resumeInterrupted) {
                        queue.add(info.id);
                    } else {
                        // The database and memory both get 194, so the list shows these downloads
                        // as paused rather than stuck.
                        writeStatus(info.id, 194);
                        info.status = 194;
                    }
                }
                infos.put(info.id, info);
                entries.add(toEntry(info));
            }
        }
        listener.onItemsLoaded(entries);
        // Starts queued downloads straight away, up to maxTasks.
        refresh();
    }

    /**
     * Stores the request as a new row and queues it. A row stored as already done (a data: image)
     * gets its file written here.
     */
    public void enqueueRequest(Request request) {
        ContentValues values = request.buildContentValues();
        // A request that brings its own status, such as 200 for a data: image, keeps it; all
        // others start as pending.
        if (!values.containsKey("status")) {
            values.put("status", 190);
        }
        long id = database.insert(values);
        // Read back from the database, so the in-memory record has the new id and the stored
        // defaults.
        DownloadInfo info = readInfo(database.query(id));
        // Only a completed row whose URL UrlChecker accepts has its contents written. Such a row
        // is never queued, since only status 190 goes into the queue.
        if (info.status == 200 && UrlChecker.isCompleted(info.url)) {
            writeDataUri(info);
        }
        synchronized (this) {
            infos.put(id, info);
            if (info.status == 190) {
                queue.add(id);
            }
        }
        listener.onTaskAdded(true, id, toEntry(info));
        refresh();
    }

    private void writeDataUri(DownloadInfo info) {
        // Takes everything after the first comma as base64; for example, for
        // "data:image/png;base64,AAAA" it takes "AAAA".
        String data = info.url.substring(info.url.indexOf(',') + 1);
        File file = new File(info.filePath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(BrowserHelpersKt.decodeBase64(data.getBytes()));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // If writing fails, the row turns to 492 both in memory and in the database, so the
            // list shows a failure instead of a success.
            info.status = 492;
            writeStatus(info.id, 492);
        }
    }

    /**
     * Starts queued downloads while fewer than maxTasks run.
     */
    public void refresh() {
        // Loops so that several free slots can be filled in one call. Each pass holds the lock
        // only while it starts one download.
        while (true) {
            synchronized (this) {
                // A maxTasks below 1 still allows one download to run.
                if (queue.isEmpty() || running.size() >= Math.max(1, maxTasks)) {
                    return;
                }
                long id = queue.remove(0);
                ContentValues row = database.query(id);
                // An id whose row is gone, for example after a delete, is dropped and the next id
                // is tried.
                if (row == null) {
                    continue;
                }
                // The row is read again so a resumed download starts with its stored progress; the
                // new record replaces the old one in infos.
                DownloadInfo info = readInfo(row);
                infos.put(id, info);
                DownloadWorker worker = new DownloadWorker(context, facade, info, notifier, dispatcher, listener);
                // The thread is named after the id, for example "download-42".
                Thread thread = new Thread(worker, "download-" + id);
                running.put(id, thread);
                thread.start();
            }
        }
    }

    /**
     * A run ended with info.status: the list hears of it and the next queued download starts.
     */
    void onStatusChanged(DownloadInfo info) {
        synchronized (this) {
            // Only the thread registered for this id clears it. A worker that restartTask or
            // removeTasks has already detached therefore never frees the slot of a newer run.
            if (running.get(info.id) == Thread.currentThread()) {
                running.remove(info.id);
            }
        }
        listener.updateStatus(info.id, translateStatus(info.status), translateReason(info.status));
        refresh();
    }

    public void pauseTask(long id) {
        stop(id, 194);
    }

    /**
     * On a change of network: pauses (188) every pending or running download whose URL is not
     * in allowed.
     */
    public void pauseTasks(List<String> allowed) {
        List<Long> ids = new ArrayList<>();
        synchronized (this) {
            // Both running and queued ids are checked. The ids are collected under the lock and
            // stopped one by one after it is released.
            List<Long> active = new ArrayList<>(running.keySet());
            active.addAll(queue);
            for (long id : active) {
                DownloadInfo info = infos.get(id);
                // The URL must match exactly; allowed holds whole URLs.
                if (info != null && !allowed.contains(info.url)) {
                    ids.add(id);
                }
            }
        }
        for (long id : ids) {
            stop(id, 188);
        }
    }

    private void stop(long id, int status) {
        DownloadInfo info;
        boolean isRunning;
        synchronized (this) {
            info = infos.get(id);
            if (info == null) {
                return;
            }
            // The id leaves the queue in every case, so a queued download never starts after it
            // has been paused.
            isRunning = running.containsKey(id);
            queue.remove(Long.valueOf(id));
        }
        if (isRunning) {
            synchronized (info) {
                // 188 goes into the status at once so that getStopStatus can report a network
                // pause. A plain pause leaves the status alone and relies on pauseState to give
                // 194.
                if (status == 188) {
                    info.status = 188;
                }
                info.pauseState = 1;
            }
        } else if (info.status < 200) {
            writeStatus(id, status);
            info.setStatus(status);
        }
    }

    /**
     * Queues a paused or failed download again; it goes on from its part file.
     */
    public void resumeTask(long id) {
        synchronized (this) {
            // Ignored for unknown, running or already queued ids, so repeated calls never queue a
            // download twice.
            if (!infos.containsKey(id) || running.containsKey(id) || queue.contains(id)) {
                return;
            }
            writeStatus(id, 190);
            infos.get(id).status = 190;
            queue.add(id);
        }
        // List status 1 (pending) with reason 0.
        listener.updateStatus(id, 1, 0);
        refresh();
    }

    /**
     * Resumes the downloads a network change stopped (188, 195–197): all of them when allowed is
     * null or Wi-Fi-only is off, else only those whose URL is in allowed.
     */
    public void resumeWaitingTasks(List<String> allowed) {
        boolean wifiOnly = settings.getDownloadOnlyWifi();
        List<Long> ids = new ArrayList<>();
        synchronized (this) {
            for (DownloadInfo info : infos.values()) {
                // 188 and 195 to 197 are the waits that translateReason reports as retry, network
                // or Wi-Fi.
                boolean waiting = info.status == 188 || (info.status >= 195 && info.status <= 197);
                // For example, with Wi-Fi-only on and allowed holding just u1, only a waiting
                // download of u1 resumes; with Wi-Fi-only off, every waiting download resumes.
                if (waiting && (allowed == null || !wifiOnly || allowed.contains(info.url))) {
                    ids.add(info.id);
                }
            }
        }
        for (long id : ids) {
            resumeTask(id);
        }
        // onComplete is called only for the unrestricted resume, and only when something was
        // actually resumed.
        if (!ids.isEmpty() && allowed == null) {
            listener.onComplete();
        }
    }

    /**
     * Starts a download over from byte 0: a running one is stopped first and its part file
     * dropped.
     */
    public void restartTask(final long id) {
        final Thread thread;
        final DownloadInfo info;
        synchronized (this) {
            info = infos.get(id);
            if (info == null) {
                return;
            }
            queue.remove(Long.valueOf(id));
            // Removed from running now, so the old thread's final status can no longer free this
            // id's slot.
            thread = running.remove(id);
        }
        // The waiting and the file work run off the calling thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (thread != null) {
                    // deleteState makes the worker stop, and the join gives it up to 5 s to finish
                    // before its files are deleted; after that, deletion goes ahead either way.
                    synchronized (info) {
                        info.deleteState = 1;
                    }
                    try {
                        thread.join(5000);
                    } catch (InterruptedException e) {
                    }
                }
                deleteFiles(info);
                // Resets progress, size, ETag, part-file path, continuing state and failure count,
                // so the worker starts from byte 0 with no resume data.
                ContentValues values = new ContentValues();
                values.put("status", 190);
                values.put("current_bytes", 0);
                values.put("boost_bytes", 0);
                values.put("total_bytes", -1);
                values.putNull("etag");
                values.put("download_file", "");
                values.put("continuing_state", 0);
                values.put("numfailed", 0);
                database.update(id, values, null);
                // Takes the manager's lock, because the queue and the status that
                // resumeWaitingTasks reads are guarded by it.
                synchronized (DownloadTaskManager.this) {
                    info.status = 190;
                    queue.add(id);
                }
                listener.updateStatus(id, 1, 0);
                refresh();
            }
        });
    }

    /**
     * Removes downloads; their files too when deleteFiles (a running one always loses its part
     * file).
     */
    public void removeTasks(long[] ids, boolean deleteFiles) {
        for (long id : ids) {
            DownloadInfo info;
            Thread thread;
            synchronized (this) {
                // Each id leaves infos, queue and running together under one lock.
                info = infos.remove(id);
                queue.remove(Long.valueOf(id));
                thread = running.remove(id);
            }
            if (info != null) {
                // A running download is only flagged here; its worker sees deleteState at its next
                // check.
                if (thread != null) {
                    synchronized (info) {
                        info.deleteState = 1;
                    }
                } else if (deleteFiles) {
                    deleteFiles(info);
                }
            }
            // The row is deleted even for ids this manager did not know.
            database.delete(id);
        }
        // Reported once for the whole batch, with every id passed in, known or not.
        listener.onTasksRemoved(true, ids);
        refresh();
    }

    private static void deleteFiles(DownloadInfo info) {
        if (!TextUtils.isEmpty(info.filePath)) {
            new File(info.filePath).delete();
        }
        if (!TextUtils.isEmpty(info.tempPath)) {
            new File(info.tempPath).delete();
            // The side file that DownloadFile keeps next to the part file is deleted too.
            new File(info.tempPath + ".seg").delete();
        }
    }

    /**
     * Hands every stored row to the listener again.
     */
    public void reload() {
        ArrayList<DownloadEntry> entries = new ArrayList<>();
        synchronized (this) {
            // Lists only ids already in infos; their rows are read again so the list gets current
            // progress.
            for (long id : infos.keySet()) {
                ContentValues row = database.query(id);
                if (row != null) {
                    entries.add(toEntry(readInfo(row)));
                }
            }
        }
        listener.onItemsLoaded(entries);
    }

    /**
     * Opens the database before a downloaded file is opened.
     */
    public static void warmUp() {
        DownloadDatabase.getInstance().getWritableDatabase();
    }

    private void writeStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update(id, values, null);
    }

    private DownloadInfo readInfo(ContentValues row) {
        DownloadInfo info = new DownloadInfo(context, facade, notifier, dispatcher, this, listener);
        // Every numeric column must be present and non-null, because these values are unboxed into
        // primitive fields.
        info.id = row.getAsLong("_id");
        info.url = row.getAsString("uri");
        info.website = row.getAsString("website");
        info.referer = row.getAsString("referer");
        info.filePath = row.getAsString("file");
        // An empty download_file means there is no part file yet, so it becomes null.
        info.tempPath = TextUtils.isEmpty(row.getAsString("download_file")) ? null : row.getAsString("download_file");
        info.mimeType = row.getAsString("mimetype");
        info.etag = row.getAsString("etag");
        info.totalBytes = row.getAsLong("total_bytes");
        info.currentBytes = row.getAsLong("current_bytes");
        info.boostBytes = row.getAsLong("boost_bytes");
        info.downloadTime = row.getAsLong("download_time");
        info.status = row.getAsInteger("status");
        info.failedCount = row.getAsInteger("numfailed");
        info.continuingState = row.getAsInteger("continuing_state");
        // Not stored per row; every download gets the default directory.
        info.destinationDir = DownloadUtils.getDefaultDownloadDir();
        for (String[] header : database.queryHeaders(info.id)) {
            info.requestHeaders.add(new Pair<>(header[0], header[1]));
            // The last non-empty User-Agent header wins, and every header also stays in
            // requestHeaders.
            if ("User-Agent".equalsIgnoreCase(header[0]) && !TextUtils.isEmpty(header[1])) {
                info.userAgent = header[1];
            }
        }
        return info;
    }

    private DownloadEntry toEntry(DownloadInfo info) {
        DownloadEntry entry = new DownloadEntry();
        entry.id = info.id;
        entry.url = info.url;
        entry.pageUrl = info.website;
        entry.filePath = info.filePath;
        entry.tempPath = info.tempPath;
        if (info.filePath != null) {
            File file = new File(info.filePath);
            entry.fileName = file.getName();
            entry.folderPath = file.getParent();
        }
        entry.status = translateStatus(info.status);
        entry.errorCode = translateReason(info.status);
        entry.downloadedBytes = info.currentBytes;
        // boostBytes goes into doneBytes, while currentBytes goes into downloadedBytes.
        entry.doneBytes = info.boostBytes;
        entry.totalBytes = info.totalBytes;
        entry.state = info.continuingState;
        return entry;
    }

    /**
     * Engine status to list status: 1 pending, 2 running, 4 paused, 8 done, 16 failed.
     */
    static int translateStatus(int status) {
        // 190, 191 and other values below 400 not listed here stay pending (1). For example, 195
        // gives 4, 198 gives 16 and 404 gives 16.
        if (status == 192) {
            return 2;
        }
        // 188 and 193 to 197 are pauses and waits.
        if (status == 188 || (status >= 193 && status <= 197)) {
            return 4;
        }
        if (status == 200) {
            return 8;
        }
        if (status >= 400 || status == 198 || status == 199) {
            return 16;
        }
        return 1;
    }

    /**
     * The reason shown with a paused or failed status: 11 retry, 12 waiting for network, 13
     * waiting for Wi-Fi; failures keep an HTTP code or take a 100x code.
     */
    static int translateReason(int status) {
        switch (status) {
            case 195:
                return 11;
            case 188:
            case 196:
                return 12;
            case 197:
                return 13;
            case 198:
                return 1006;
            case 199:
                return 1007;
            case 489:
                return 1008;
            case 492:
                return 1001;
            case 493:
            case 494:
                return 1002;
            case 495:
                return 1004;
            case 497:
                return 1005;
            default:
                // HTTP codes pass through, so 404 gives 404 and 503 gives 503. 488 to 499 and 600
                // or more give 1000 unless listed above, so 490 gives 1000. A value below 400 that
                // is not listed gives 0.
                if ((status >= 400 && status < 488) || (status >= 500 && status < 600)) {
                    return status;
                }
                return status >= 400 ? 1000 : 0;
        }
    }
}
