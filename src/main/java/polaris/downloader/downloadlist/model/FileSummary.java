/*
 * Count and total byte size of a category's files; the no-argument constructor gives an empty
 * summary.
 */
package polaris.downloader.downloadlist.model;

public class FileSummary {

    public int count = 0;
    public long totalSize = 0;

    public FileSummary() {
    }

    public FileSummary(int count, long totalSize) {
        this.count = count;
        this.totalSize = totalSize;
    }
}
