/*
 * Manages a resumable part file that several threads write at random offsets. The byte range is
 * split into FileSegment ranges: a worker takes a free one with takeSegment, fills it through
 * write and frees it with releaseSegment, and splitSegment carves out extra ranges for more
 * threads. Segment positions are kept in memory and saved to the side file by flush and close;
 * load restores them. create or load must run first, since write, flush and commit need raf to be
 * open.
 */
package polaris.downloader.download;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The part file of a download: the bytes sit at their final offsets, and a side file (path +
 * ".seg") keeps the URL, ETag, total size, continuing state and the segments still to fetch, so a
 * later run can resume. commit() drops the side file once the data is complete.
 */
public class DownloadFile {
    private String path;
    private String uri;
    private String etag;
    /**
     * Stays -1 until setTotalSize gets a known size. write reports a percentage only while this
     * value is positive.
     */
    private long totalSize = -1L;
    private int continuingState;
    private final List<FileSegment> segments = new ArrayList<>();
    private RandomAccessFile raf;
    private ProgressCallback callback;
    /**
     * Holds the last percentage reported, so write calls the callback only when the whole-number
     * value changes. Its starting value of -1 makes sure the first computed percentage is always
     * sent.
     */
    private int lastPercent = -1;

    /**
     * A byte range [originStart, end) of the file; start is where the next byte goes. An end of
     * -1 means the length is not known yet.
     */
    public static class FileSegment {
        private long originStart;
        private long start;
        private long end;
        /**
         * Kept in memory only, because saveSegments does not write it. Every segment that load
         * restores therefore starts free.
         */
        private boolean assigned;

        FileSegment(long originStart, long start, long end) {
            this.originStart = originStart;
            this.start = start;
            this.end = end;
        }

        public long getOriginStart() {
            return originStart;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        public boolean isComplete() {
            // A segment whose end is unknown (-1) or 0 is never complete, however many bytes are
            // written into it.
            return end > 0 && start >= end;
        }
    }

    public DownloadFile(String path) {
        this.path = path;
    }

    private File segFile() {
        return new File(path + ".seg");
    }

    /**
     * Starts an empty part file with one open-ended segment.
     */
    public boolean create() {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Removes any old side file first, so a stale segment list can't later be loaded
            // against the truncated data.
            segFile().delete();
            raf = new RandomAccessFile(file, "rw");
            // Throws away bytes from any earlier attempt, so the download restarts at offset 0.
            raf.setLength(0);
            segments.clear();
            // A single segment from 0 with an unknown end; setTotalSize later gives it an end.
            segments.add(new FileSegment(0, 0, -1));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the side file; false when the part file or its side file is missing. A side file that
     * cannot be read is reported as a DownloadException (489).
     */
    public boolean load() throws DownloadException, IOException {
        File file = new File(path);
        if (!file.exists() || !segFile().exists()) {
            return false;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(segFile()));
        try {
            // Fields are read in exactly the order saveSegments writes them. Changing one method
            // without the other breaks resuming.
            uri = in.readUTF();
            // A flag comes first, and the ETag string follows only when the flag is true.
            etag = in.readBoolean() ? in.readUTF() : null;
            totalSize = in.readLong();
            continuingState = in.readInt();
            int count = in.readInt();
            segments.clear();
            for (int i = 0; i < count; i++) {
                segments.add(new FileSegment(in.readLong(), in.readLong(), in.readLong()));
            }
        } catch (IOException e) {
            // Any read failure, including a side file cut short (EOF), is reported as status 489
            // rather than as a plain IOException.
            throw new DownloadException(489, "Bad segment file", e);
        } finally {
            in.close();
        }
        // A side file that lists no segments is treated as bad, since no data could be placed from
        // it.
        if (segments.isEmpty()) {
            throw new DownloadException(489, "Bad segment file");
        }
        // Opened in rw mode without truncating, so the bytes already written stay in place for the
        // resumed segments.
        raf = new RandomAccessFile(file, "rw");
        return true;
    }

    private void saveSegments() throws IOException {
        // The side file is rewritten from scratch on each save.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(segFile()));
        try {
            // A null uri is written as an empty string, and load reads that back rather than null.
            out.writeUTF(uri == null ? "" : uri);
            out.writeBoolean(etag != null);
            if (etag != null) {
                out.writeUTF(etag);
            }
            out.writeLong(totalSize);
            out.writeInt(continuingState);
            out.writeInt(segments.size());
            for (FileSegment seg : segments) {
                out.writeLong(seg.originStart);
                out.writeLong(seg.start);
                out.writeLong(seg.end);
            }
        } finally {
            out.close();
        }
    }

    /**
     * The first segment that is neither taken nor complete; null when there is none.
     */
    public synchronized FileSegment takeSegment(boolean assign) {
        // Scans in list order, so segments at lower offsets are handed out first. With assign
        // false it only looks and does not mark the segment.
        for (FileSegment seg : segments) {
            if (!seg.assigned && !seg.isComplete()) {
                if (assign) {
                    seg.assigned = true;
                }
                return seg;
            }
        }
        return null;
    }

    public synchronized void assignSegment(FileSegment seg) {
        seg.assigned = true;
    }

    public synchronized void releaseSegment(FileSegment seg) {
        seg.assigned = false;
    }

    public synchronized FileSegment getSegment(int index) {
        return segments.get(index);
    }

    /**
     * Cuts seg at originStart + length; the rest becomes a new free segment right after it.
     */
    public synchronized void splitSegment(FileSegment seg, long length) {
        // The length counts from originStart, not from start. For example, splitting a segment
        // covering 0..1000 with length 400 leaves it at 0..400 and adds a free segment 400..1000.
        long at = seg.originStart + length;
        // There is no split for a length of zero or less, or for a cut at or past a known end. An
        // open-ended segment (end -1) always splits, and the new rest keeps the -1 end.
        if (length <= 0 || (seg.end > 0 && at >= seg.end)) {
            return;
        }
        FileSegment rest = new FileSegment(at, at, seg.end);
        seg.end = at;
        // Inserted right after seg so the list stays in offset order. setTotalSize relies on this
        // order when it gives the last segment its end.
        segments.add(segments.indexOf(seg) + 1, rest);
    }

    /**
     * Writes at the segment's next offset and moves it on.
     */
    public void write(FileSegment seg, byte[] buffer, int length) throws IOException {
        if (length <= 0) {
            return;
        }
        int percent = -1;
        // Seek and write share the one RandomAccessFile, so they must run together under the lock;
        // otherwise another thread could move the file pointer between them.
        synchronized (this) {
            raf.seek(seg.start);
            raf.write(buffer, 0, length);
            seg.start += length;
            if (totalSize > 0) {
                // Counts the bytes of all segments, not just this one. For example, 250 of 1000
                // bytes gives 25, and a later write that still comes to 25 reports nothing.
                percent = (int) (getLength() * 100 / totalSize);
                if (percent == lastPercent) {
                    percent = -1;
                } else {
                    lastPercent = percent;
                }
            }
        }
        // The callback runs after the lock is released, so other writers are not held up while it
        // runs.
        if (percent >= 0 && callback != null) {
            callback.onProgress(percent, null);
        }
    }

    public synchronized void flush() throws IOException {
        if (raf != null) {
            // Saves only while the file is open. After close, or after a failed setPath, there is
            // nothing to save.
            saveSegments();
        }
    }

    /**
     * The data is complete: it is synced and the side file removed.
     */
    public synchronized void commit() throws IOException {
        try {
            // Forces the bytes to the device before the side file is removed.
            raf.getFD().sync();
        } catch (IOException e) {
            throw new FileCloseException("sync failed", e);
        }
        segFile().delete();
        // Emptying the segment list keeps a later close from writing a new side file.
        segments.clear();
    }

    public synchronized void close() throws IOException {
        if (raf == null) {
            return;
        }
        try {
            // Saves progress so that the next load can resume; this is skipped after commit
            // because the list is then empty.
            if (!segments.isEmpty()) {
                saveSegments();
            }
        } finally {
            // The file is closed and raf cleared even when saving the side file fails.
            raf.close();
            raf = null;
        }
    }

    public synchronized boolean isOpen() {
        return raf != null;
    }

    /**
     * Moves the part file and its side file to a new path.
     */
    public synchronized void setPath(String newPath) {
        try {
            if (raf != null) {
                raf.close();
            }
            // The old side-file name must be taken before path changes, since segFile builds the
            // name from path.
            File seg = segFile();
            new File(path).renameTo(new File(newPath));
            path = newPath;
            seg.renameTo(segFile());
            raf = new RandomAccessFile(new File(path), "rw");
        } catch (IOException e) {
            // If reopening fails, raf stays null, so isOpen reports false and flush does nothing.
            raf = null;
        }
    }

    /**
     * Bytes written so far over all segments.
     */
    public synchronized long getLength() {
        long length = 0;
        for (FileSegment seg : segments) {
            // For example, segments 0..400 with start 300 and 400..1000 with start 500 give 300 +
            // 100 = 400.
            length += seg.start - seg.originStart;
        }
        return length;
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    /**
     * An open-ended last segment ends at the new size.
     */
    public synchronized void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        // Only an open-ended last segment (end < 0) gets the new end; a known end stays as it is.
        // A size of zero or less changes no segment.
        if (totalSize > 0 && !segments.isEmpty()) {
            FileSegment last = segments.get(segments.size() - 1);
            if (last.end < 0) {
                last.end = totalSize;
            }
        }
    }

    public synchronized int getThreadCount() {
        // Never less than 1, even when the list is empty, as it is after commit.
        return Math.max(1, segments.size());
    }

    public synchronized int getContinuingState() {
        return continuingState;
    }

    public synchronized void setContinuingState(int continuingState) {
        this.continuingState = continuingState;
    }

    public synchronized void setUri(String uri) {
        this.uri = uri;
    }

    public synchronized void setEtag(String etag) {
        this.etag = etag;
    }

    public boolean hasCallback() {
        return callback != null;
    }

    public void setProgressCallback(ProgressCallback callback) {
        this.callback = callback;
    }
}
