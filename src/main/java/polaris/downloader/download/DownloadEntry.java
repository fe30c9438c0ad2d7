package polaris.downloader.download;

import java.io.Serializable;

/**
 * Serializable record of one download with its paths, status codes and byte counters.
 */
public class DownloadEntry
        implements Serializable {
    public long id;
    public String url;
    public String pageUrl;
    public String fileName;
    public String folderPath;
    public int status;
    public int errorCode;
    public String filePath;
    public String tempPath;
    public long downloadedBytes;
    public long totalBytes;
    public int state;
    public long doneBytes;

    /**
     * Percent from downloadedBytes, e.g. 250 of 1000 gives 25.0; 0 when either count is not positive;
     * not clamped to 100.
     */
    public float getDownloadRatio() {
        float r = 0;
        if (totalBytes > 0 && downloadedBytes > 0) {
            r = (float) ((double) downloadedBytes / totalBytes);
        }
        return r * 100;
    }

    /**
     * Same as getDownloadRatio but based on doneBytes.
     */
    public float getDoneRatio() {
        float r = 0;
        if (totalBytes > 0 && doneBytes > 0) {
            r = (float) ((double) doneBytes / totalBytes);
        }
        return r * 100;
    }

    public boolean hasTotalSize() {
        return totalBytes > 0;
    }
}
