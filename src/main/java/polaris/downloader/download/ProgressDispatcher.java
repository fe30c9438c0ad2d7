/*
 * Adapts the SilentCallback interface to a DownloadCallback by passing each progress report
 * through unchanged.
 */
package polaris.downloader.download;

import polaris.downloader.download.callback.DownloadCallback;
import polaris.downloader.download.callback.SilentCallback;

/**
 * Hands the throttled progress of the download threads to the listener.
 */
public class ProgressDispatcher implements SilentCallback {
    private final DownloadCallback listener;

    public ProgressDispatcher(DownloadCallback listener) {
        this.listener = listener;
    }

    public void updateProgress(long id, long currentBytes, long boostBytes, long totalBytes, long averageSpeed, long speed) {
        // No throttling or thread switch happens here, so the listener runs on the caller's thread
        // and gets all six values in the same order.
        listener.updateProgress(id, currentBytes, boostBytes, totalBytes, averageSpeed, speed);
    }
}
