package polaris.downloader.download.callback;

/**
 * Called with the content length and the number of chunks it is divided into.
 */
public interface ChunkListener {
    void onChunkReady(long contentLength, int chunkCount);
}
