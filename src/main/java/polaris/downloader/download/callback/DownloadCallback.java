package polaris.downloader.download.callback;

import java.util.ArrayList;

import polaris.downloader.download.DownloadEntry;
import polaris.downloader.download.DownloadInfo;

public interface DownloadCallback {
    default DownloadInfo getTask(long downloadId) { return null; }

    void updateStatus(long downloadId, int status, int reason);

    /**
     * Carries the bytes written, the part of them the extra threads wrote, the total bytes, the
     * extra threads' speed and the whole speed for one download.
     */
    void updateProgress(long downloadId, long currentBytes, long boostBytes, long totalBytes, long averageSpeed, long speed);

    void onItemsLoaded(ArrayList<DownloadEntry> items);

    void onTaskAdded(boolean isActive, long downloadId, DownloadEntry entry);

    /**
     * The downloads with these ids were removed.
     */
    void onTasksRemoved(boolean isPaused, long[] downloadIds);

}
