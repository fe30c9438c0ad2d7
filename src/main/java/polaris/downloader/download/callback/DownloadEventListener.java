/*
 * Combines the download and chunk callbacks and adds a completion hook.
 */
package polaris.downloader.download.callback;

public interface DownloadEventListener extends DownloadCallback, ChunkListener {
    void onComplete();
}
