package polaris.downloader.download.callback;

import java.util.ArrayList;

import polaris.downloader.download.DownloadEntry;
import polaris.downloader.download.DownloadInfo;

public interface DownloadCallback {
    default DownloadInfo getTask(long downloadId) { return null; }

    void updateSegment(long downloadId, int chunkIndex, int progress);

    /**
     * Carries the current speed, bytes done, total bytes, average speed and elapsed time for one
     * download.
     */
    void updateRange(long downloadId, long speed, long progressBytes, long totalBytes, long averageSpeed, long elapsedTime);

    void onItemsLoaded(ArrayList<DownloadEntry> items);

    void onStateChanged(boolean isActive, long downloadId, DownloadEntry entry);

    /**
     * Applies the single paused flag to every id in the array.
     */
    void setIdsPaused(boolean isPaused, long[] downloadIds);

}
