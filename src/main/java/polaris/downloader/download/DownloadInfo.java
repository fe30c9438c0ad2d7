/*
 * Holds one download's fields as public, changeable state shared by DownloadTaskManager and the
 * worker thread. setState passes interim states straight to the listener. setStatus records a
 * final status and lets the manager free the running slot and start the next download. Stop
 * requests are flags that the worker checks through isStopRequested and turns into a final status
 * with getStopStatus.
 */
package polaris.downloader.download;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import polaris.downloader.download.callback.DownloadEventListener;

/**
 * The engine's record of one download, read from its DownloadDatabase row. Status codes are the
 * engine's own (190 pending … 200 success, 4xx/5xx failures); DownloadTaskManager turns them into
 * the list's statuses 1/2/4/8/16 with a reason code.
 */
public class DownloadInfo {
    public long id;
    public String url;
    public String website;
    public String referer;
    public String filePath;
    public String tempPath;
    public String mimeType;
    public String etag;
    public String userAgent;
    public String destinationDir;
    /**
     * Filled by the manager from the stored headers; it starts empty and is never null.
     */
    public List<Pair<String, String>> requestHeaders = new ArrayList<>();
    /**
     * Stays -1 while the size is unknown.
     */
    public long totalBytes = -1L;
    public long currentBytes;
    public long boostBytes;
    public long downloadTime;
    /**
     * Holds 190 (pending) until the status from the stored row is read in.
     */
    public int status = 190;
    public int failedCount;
    public int flags;
    public int continuingState;
    /** 1 while a removal is under way. */
    public int deleteState;
    /** 1 while a pause is requested. */
    public int pauseState;

    final Context context;
    private final DownloadTaskManager manager;
    private final DownloadEventListener listener;

    /**
     * facade, notifier and dispatcher are accepted here but not kept.
     */
    public DownloadInfo(Context context, SystemFacade facade, DownloadQueueNotifier notifier,
                        ProgressDispatcher dispatcher, DownloadTaskManager manager,
                        DownloadEventListener listener) {
        this.context = context;
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * Progress of a running download (191 connecting, 192 receiving, 400 bad URL).
     */
    public void setState(int state) {
        if (listener != null) {
            listener.updateStatus(id, DownloadTaskManager.translateStatus(state), DownloadTaskManager.translateReason(state));
        }
    }

    /**
     * The final status of a run; the database row already holds it.
     */
    public void setStatus(int status) {
        // The status is set under this object's lock, the same lock that stop and removal use for
        // their flags; the manager is told after the lock is released.
        synchronized (this) {
            this.status = status;
        }
        if (manager != null) {
            manager.onStatusChanged(this);
        }
    }

    public synchronized boolean isStopRequested() {
        // Removal counts for any non-zero deleteState, while a pause counts only when pauseState
        // is exactly 1.
        return pauseState == 1 || deleteState != 0 || status == 490;
    }

    public synchronized int getStopStatus() {
        // A pause gives 188 if the status was already set to 188, and 194 otherwise; anything
        // else, removal included, gives 490. For example, pauseTasks sets status 188 and
        // pauseState 1, so the worker ends with 188.
        return pauseState == 1 ? (status == 188 ? 188 : 194) : 490;
    }
}
