package polaris.downloader.download.callback;

/**
 * Called with a download's id and its new continuing state (-1 ranged continuation off, 0 to 3
 * its steps).
 */
public interface ChunkListener {
    void onContinuingStateChanged(long downloadId, int continuingState);
}
