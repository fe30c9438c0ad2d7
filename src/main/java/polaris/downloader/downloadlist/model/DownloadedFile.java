/*
 * Serializable record of one listed file: name, path, byte size, modification time and extension
 * without the dot. Its natural order puts newer files first, so sorting a list of them gives most
 * recent to oldest.
 */
package polaris.downloader.downloadlist.model;

import java.io.Serializable;

public class DownloadedFile implements Serializable, Comparable {

    public String name;
    public String path;
    public long size;
    public long lastModified;
    public String extension;

    /**
     * Example: a time of 200 against 100 gives -1, 100 against 200 gives 1, and equal times give
     * 0; a null argument also gives 0.
     */
    @Override
    public int compareTo(Object otherFile) {

        int result = 0;

        if (otherFile != null) {
            DownloadedFile other = (DownloadedFile) otherFile;
            if (this.lastModified > other.lastModified) {
                result = -1;
            } else if (this.lastModified != other.lastModified) {
                result = 1;
            }
        }

        return result;
    }

    public DownloadedFile(String name, String path, long size, long lastModified, String extension) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
        this.extension = extension;
    }
}
