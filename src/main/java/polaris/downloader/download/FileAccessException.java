/*
 * A checked exception whose Reason names the kind of filesystem entry that blocks a download path;
 * the message is that constant's name.
 */
package polaris.downloader.download;

/**
 * A download directory or target path is taken by the wrong kind of entry.
 */
public class FileAccessException extends Exception {
    public enum Reason {
        TargetDirPathIsPlacedByFile,
        TargetFilePathIsPlacedByDir
    }

    /**
     * Final and public, so handlers can switch on it directly.
     */
    public final Reason reason;

    public FileAccessException(Reason reason) {
        super(reason.name());
        this.reason = reason;
    }
}
