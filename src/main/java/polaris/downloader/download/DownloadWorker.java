package polaris.downloader.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.download.DownloadFile.FileSegment;
import polaris.downloader.download.callback.ChunkListener;
import polaris.downloader.download.callback.SilentCallback;
import polaris.downloader.download.DownloadDatabase;
import polaris.downloader.extractor.VideoUtils;
import polaris.downloader.utils.DownloadFileNames;
import polaris.downloader.utils.DownloadPathUtils;
import polaris.downloader.utils.FileNameUtils;
import polaris.downloader.utils.MimeUtils;

/**
 * One instance drives one DownloadInfo to a final status; run() blocks its calling thread in
 * Looper.loop until finishDownload or the error path quits the looper.
 */
public class DownloadWorker implements DownloadTask {

    /**
     * Created by onInitialRequest on the looper thread and null before that, which is why
     * writeStatusToDb checks it; also the lock for counters and continuation state shared with
     * download threads.
     */
    private DownloadState state;
    /**
     * Set during prepareFile by resumePartialFile or createPartialFile, then written by every
     * download thread through its segment.
     */
    private DownloadFile file;

    /**
     * Non-null only while run() has its looper set up, which isRunning() reports; download threads
     * post to it, so it must exist before any of them starts.
     */
    private Handler handler;
    /**
     * Number of download threads inside their run(); changed only under the worker's monitor and
     * read on the looper thread to tell whether the thread that ended was the last.
     */
    private int runningCount = 0;
    /**
     * Count of readBody calls currently reading a response; DownloadThread.run turns a failed
     * probe into a success while this is above zero.
     */
    private int openConnections = 0;
    /**
     * Elapsed-realtime start of this run; finishDownload adds the elapsed time to
     * info.downloadTime only when it is non-zero.
     */
    private long startTime;

    private final DownloadInfo info;

    private final DownloadQueueNotifier notifier;

    private final SystemFacade facade;
    private final DownloadDatabase database;
    private final SilentCallback progressReporter;
    private final ChunkListener statusListener;

    /**
     * threads and futures are parallel lists: startThread appends to both and message 3 removes
     * the same index from both, so both are changed only on the looper thread.
     */
    private ArrayList<DownloadThread> threads = new ArrayList<>();
    private ArrayList<Future<?>> futures = new ArrayList<>();
    /**
     * Hands each DownloadThread a sequential id, which addBytes uses to tell boost bytes from
     * ordinary ones.
     */
    private AtomicInteger threadCounter = new AtomicInteger(0);

    public DownloadWorker(
            Context context, SystemFacade facade, DownloadInfo info,
            DownloadQueueNotifier notifier, SilentCallback reporter,
            ChunkListener listener) {
        this.facade = facade;
        this.info = info;
        this.notifier = notifier;
        this.progressReporter = reporter;
        this.statusListener = listener;
        database = DownloadDatabase.getInstance();
    }

    @Override
    public boolean isRunning() {
        return handler != null;
    }

    @Override
    public void run() {

        // Both early exits happen before the looper exists, so handler stays null and state is
        // still null; reportStatus then writes only the status column.
        if (UrlChecker.isCompleted(info.url)) {
            reportStatus(200, "", 0);
            return;
        }

        if (TextUtils.isEmpty(info.filePath)) {
            String message = "Download " + info.id + " Invalid filename";
            reportStatus(492, "", 0);
            return;
        }

        // Looper.prepare binds a message queue to the calling thread; every handler callback
        // below, and so every use of threads and futures, runs on this thread.
        Looper.prepare();
        handler =
                new Handler(
                        Looper.myLooper(),
                        new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg)
                            {
                                try {
                                    switch (msg.what) {
                                        // Message 1 is posted once, just before the loop starts.
                                        case 1:
                                            onInitialRequest();
                                            break;
                                        // arg1 carries the failure count of a retried thread;
                                        // message 2 posts without arguments pass 0.
                                        case 2:
                                            startThreads(msg.arg1);
                                            break;
                                        case 3:
                                            // obj is the DownloadThread that ended; its index in
                                            // threads also locates its future.
                                            DownloadThread thread = (DownloadThread) msg.obj;
                                            int index = threads.indexOf(thread);
                                            threads.remove(index);
                                            try {
                                                // The message is posted from inside the thread's
                                                // finally block, so get() waits until its run() has
                                                // fully returned; exceptions are ignored because
                                                // errorCode already holds the outcome.
                                                futures.get(index).get();
                                            } catch (Exception e) {
                                            }

                                            futures.remove(index);

                                            // DownloadThread.run sets 195 for a retryable failure
                                            // while a network is connected; once continuation is
                                            // -1 no retry is scheduled and 195 ends the download
                                            // like any other code.
                                            if (thread.errorCode == 195 && state.continuingState != -1) {
                                                // Example: retryAfter 0 gives 5000 ms and 90000
                                                // gives 60000 ms; when no other thread is running
                                                // the wait becomes 2000 ms whatever the server
                                                // asked.
                                                int retryDelay = Math.max(thread.retryAfter, 5000);
                                                retryDelay = Math.min(retryDelay, 60000);
                                                if (runningCount == 0) {
                                                    retryDelay = 2000;
                                                }

                                                // failure count travels in arg1, which case 2 reads
                                                handler.sendMessageDelayed(handler.obtainMessage(2, thread.failures, 0), retryDelay);
                                            } else {
                                                // The download finishes only when no other thread is
                                                // running, so the last thread to end sets the final
                                                // status. A success waits while a retry is pending for
                                                // a segment still to fetch; with none pending, bytes
                                                // still missing end it short (495).
                                                if (runningCount <= 0 && (thread.errorCode != 200 || !handler.hasMessages(2) || file.takeSegment(false) == null)) {
                                                    // Example: a thread ends with 200 while the file
                                                    // holds 800000 of 1000000 bytes, so the download
                                                    // ends with 495; with an unknown total of -1 the
                                                    // length test fails and 200 stands.
                                                    finishDownload(thread.errorCode == 200 && file.getLength() < state.totalBytes ? 495 : thread.errorCode);
                                                }
                                            }
                                            break;
                                    }
                                } catch (Throwable e) {
                                    // Any unexpected error inside a message ends the download as
                                    // 491; even if finishDownload throws, the looper is quit so
                                    // run() can return.
                                    try {
                                        finishDownload(491);
                                    } catch (Throwable e2) {
                                    }
                                    handler.getLooper().quit();
                                }
                                // Returning false lets the Handler's own handleMessage run as
                                // well, which does nothing for a plain Handler.
                                return false;
                            }
                        });

        startTime = SystemClock.elapsedRealtime();
        handler.obtainMessage(1).sendToTarget();

        // Processes messages here until the looper is quit.
        Looper.loop();

        // Cleared after the loop ends so isRunning() turns false.
        handler = null;
    }

    private void reset() {

    }

    /**
     * Handles message 1 on the looper thread: a fresh DownloadState from info, the destination and
     * part file, then either an immediate finish or the first thread.
     */
    private void onInitialRequest() {
        info.setState(191);
        state = new DownloadState(info);
        try {
            state.url = new URL(state.uri);
        } catch (MalformedURLException e) {
            String message = "Aborting request for download " + info.id + ": Bad request url: " + state.uri;
            info.setState(400);
            finishDownload(400);
            return;
        }

        String headerFilename = null;

        if (state.contentDisposition != null) {
            // headerFilename is read only for the needDestination test below.
            headerFilename = DownloadFileNames.parseFilenameParam(state.contentDisposition);
        }

        // false only for a placeholder name, no filename parameter and a path containing
        // "downloadfile", which is the same test validateResponse uses before choosing a new name;
        // then no empty destination file is created.
        boolean needDestination = !(headerFilename == null && state.filePath.contains("downloadfile"));

        // prepare final file; a failure has already finished the download
        if (!prepareFile(needDestination)) {
            return;
        }

        // Example: a resumed part file holding 1000000 of 1000000 bytes finishes at once with 200,
        // which commits it and moves it into place.
        if (state.currentBytes == state.totalBytes){
            String message = "Skipping initiating request for download " + info.id + "; already completed";
            finishDownload(200);
        } else if (state.totalBytes <= 0 || state.currentBytes <= state.totalBytes) {
            if (state.currentBytes <= 0 || state.continuingState != -1) {
                startThreads(0);
            } else {
                String message = "Initiating request for download " + info.id
                        + "failed, continuing download is not supported: " + state.currentBytes + "/"
                        + state.totalBytes;
                finishDownload(489);
            }
        } else {
            // Reached when more bytes are on disk than the known total.
            String message = "Initiating request for download " + info.id + "failed, conflicting file size: "
                    + state.currentBytes + "/" + state.totalBytes;
            finishDownload(489);
        }
    }

    /**
     * Runs on the looper thread under the state lock; continuingState decides how many threads
     * start and from which ranges.
     */
    private void startThreads(int failures) {
        synchronized (state) {
            // State 0: one thread on a segment taken from the file, ranged only when that segment
            // is not the whole file.
            if (state.continuingState == 0) {
                FileSegment seg = file.takeSegment(true);
                DownloadThread thread = new DownloadThread(seg);
                thread.failures = failures;
                startThread(thread);
            } else if (state.continuingState == 1) {
                // State 1 starts one probe for the second of threadCount equal slices. Example:
                // len 1000000 and threadCount 3 give step 333334 (rounded up) and end 666668, so
                // the probe asks for bytes=333334-666667; one thread or 512000 bytes or fewer
                // start nothing.
                if (state.threadCount > 1 && state.totalBytes > 512000L) {
                    long len = file.getTotalSize();
                    long step = (len + (long) state.threadCount - 1L) / (long) state.threadCount;
                    long endPosition = Math.min(step + step, len);
                    DownloadThread thread = new DownloadThread(step, endPosition);
                    // A zero step, which a total size of 0 gives, sends the probe as a plain
                    // request.
                    if (step == 0L && endPosition == len) {
                        thread.isRangeRequest = false;
                    }

                    thread.failures = failures;
                    startThread(thread);
                }
            } else if (state.continuingState == 2) {
                // State 2 follows a successful probe: every segment longer than step is split with
                // step as the cut and each piece gets its own thread.
                FileSegment seg = file.takeSegment(false);
                if (seg != null) {
                    long len = file.getTotalSize();
                    long step = (len + (long) state.threadCount - 1L) / (long) state.threadCount;

                    do {
                        if (seg.getEnd() - seg.getStart() > step) {
                            file.splitSegment(seg, step);
                        }

                        file.assignSegment(seg);
                        DownloadThread thread = new DownloadThread(seg);
                        thread.failures = failures;
                        startThread(thread);
                        seg = file.takeSegment(true);
                    } while (seg != null);
                }

                // Set even when no segment was free, so later message 2s go to state 3.
                setContinuingState(3);
            } else if (state.continuingState == 3) {
                // State 3: one thread for each segment the file still hands out, until takeSegment
                // returns null.
                while (true) {
                    FileSegment seg = file.takeSegment(true);
                    if (seg == null) {
                        return;
                    }

                    DownloadThread thread = new DownloadThread(seg);
                    thread.failures = failures;
                    startThread(thread);
                }
            }

        }
    }

    /**
     * Each thread runs on a plain Thread wrapped in a FutureTask, so message 3 can wait on its
     * completion through the future.
     */
    private void startThread(DownloadThread thread) {
        threads.add(thread);
        FutureTask task = new FutureTask(thread, 0);
        new Thread(task).start();
        futures.add(task);
    }

    private void reportStatus(int status, String msg, int failedCount) {
        // The database is updated before the in-memory status.
        writeStatusToDb(status, msg, failedCount);
        info.setStatus(status);
    }

    /**
     * Called before each read in readBody; the exception ends the reading thread with its code as
     * errorCode. Paused keeps 188 when the status already is 188, else gives 194; cancelled or
     * deleted gives 490.
     */
    private void checkState() throws DownloadException {
        synchronized (info) {
            if (info.pauseState == 1) {
                throw new DownloadException(info.status != 188 ? 194 : 188, "download paused by owner");
            }
            if (info.status == 490 || info.deleteState != 0) {
                throw new DownloadException(490, "download canceled");
            }
        }
    }

    /**
     * Without force, a write needs at least 1024 new bytes and at least 2000 ms since the last
     * write. Example: 5000 bytes after 1500 ms is skipped; 500 bytes after 3000 ms is skipped too.
     */
    private void writeProgressToDb(boolean force) {
        long now = SystemClock.elapsedRealtime();

        synchronized (state) {

            if (!force && (state.currentBytes - state.dbBytes < 1024 || now - state.dbTime < 2000)) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("current_bytes", state.currentBytes);
            values.put("boost_bytes", state.boostBytes);
            database.update(info.id, values, null);
            state.dbBytes = state.currentBytes;
            state.dbTime = now;
        }
    }

    /**
     * With no state only the status, and a non-empty message, is written; the other columns come
     * from state.
     */
    private void writeStatusToDb(int status, String errorMsg, int failedCount) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        if (state != null) {
            reportContinuingState(state.continuingState);
            String filePath = state.filePath;
            values.put("file", filePath == null ? "" : filePath);
            String partFilePath = state.partFilePath;
            values.put("download_file", partFilePath == null ? "" : partFilePath);
            String mimeType = state.mimeType;
            values.put("mimetype", mimeType == null ? "" : mimeType);
            values.put("continuing_state", state.continuingState);
            values.put("lastmod", facade.currentTimeMillis());
            values.put("numfailed", failedCount);
            values.put("method", state.method);
            // Differs from info.url after a 301 redirect has replaced state.uri.
            if (!TextUtils.equals(info.url, state.uri)) {
                values.put("uri", state.uri);
            }
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            values.put("errorMsg", errorMsg);
        }

        database.update(info.id, values, null);
    }

    /**
     * Called from validateResponse after a full response's headers are read; total_bytes takes
     * info's value, copied from state just before.
     */
    private void writeFileInfo() {
        synchronized (state) {
            reportContinuingState(state.continuingState);

            ContentValues values = new ContentValues();
            values.put("download_file", state.partFilePath);
            if (state.etag != null) {
                values.put("etag", state.etag);
            }

            if (state.mimeType != null) {
                values.put("mimetype", state.mimeType);
            }

            values.put("total_bytes", info.totalBytes);
            values.put("continuing_state", state.continuingState);
            database.update(info.id, values, null);
        }
    }

    /**
     * The parameter shadows the field; this only forwards the value to the listener.
     */
    private void reportContinuingState(int state) {
        statusListener.onContinuingStateChanged(info.id, state);
    }


    /**
     * Runs on the looper thread as the last step; removing message 2 drops a pending retry so no
     * thread starts after the final status.
     */
    private void finishDownload(int status) {
        handler.removeMessages(2);
        // For a deleted download its file, part file and ".seg" are removed and no status or time is written.
        if (info.deleteState == 1) {
            new File(info.filePath).delete();
            new File(info.tempPath).delete();
            new File(info.tempPath + ".seg").delete();
        } else {
            String errorMsg = null;
            if (file != null && file.isOpen()) {
                // Only a 200 commits the file; a failing commit downgrades the status, which then
                // skips moveToFinal. The file is closed on every path.
                if (status == 200) {
                    try {
                        file.commit();
                    } catch (FileCloseException e) {
                        status = 491;
                        errorMsg = "Close file exception: " + e;
                    } catch (IOException e) {
                        status = 492;
                        errorMsg = "Close file exception: " + e;
                    } finally {
                        try {
                            file.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    try {
                        file.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (status == 200) {
                moveToFinal();
            }

            reportStatus(status, errorMsg, info.failedCount);
            notifier.refresh();
            // startTime is 0 only if run() never reached the looper; otherwise this run's time
            // adds to the total of earlier runs.
            if (startTime != 0L) {
                long duration = SystemClock.elapsedRealtime() - startTime;
                info.downloadTime += duration;
                ContentValues values = new ContentValues();
                values.put("download_time", info.downloadTime);
                database.update(info.id, values, null);
            }

        }

        // Ends Looper.loop in run(), on the deletion path too.
        handler.getLooper().quit();
    }


    /**
     * Returns true once destination and part file are ready; on failure finishDownload has already
     * run, so callers just return. validateResponse calls it again after a rename, when this.file
     * is already set, so only the directory and destination steps act.
     */
    private boolean prepareFile(boolean needDestination) {
        File file;
        try {
            file = new File(state.filePath);
            File parent = file.getParentFile();
            // An unwritable parent falls back to info.destinationDir when that is set, different
            // and writable; partFilePath is cleared so resumePartialFile finds nothing and a new
            // part file is made beside the new path.
            if (parent != null && !BrowserHelpersKt.canWriteFilePath(parent.getPath(), null, false)) {
                if (info.destinationDir != null && !info.destinationDir.equals("") && !info.destinationDir.equals(parent.getPath())) {
                    if (BrowserHelpersKt.canWriteFilePath(new File(info.destinationDir).getPath(), null, false)) {
                        state.filePath = info.destinationDir + "/" + file.getName();
                        file = new File(state.filePath);
                        state.partFilePath = null;
                    } else {
                        finishDownload(492);
                        return false;
                    }
                } else {
                    finishDownload(492);
                    return false;
                }
            }

            // No bytes and an unknown total: the old temp file is discarded.
            if (info.currentBytes == 0L && info.totalBytes == -1L && !TextUtils.isEmpty(info.tempPath)) {
                new File(info.tempPath).delete();
                info.tempPath = null;
            }

            if (!file.exists() && needDestination) {
                file.createNewFile();
            }

            // An existing DownloadFile is kept; otherwise the part file is resumed, or a new one
            // created.
            if (this.file == null && !resumePartialFile()) {
                createPartialFile();
            }

            // Status 192 is written with state's paths, so the database records the part file
            // path.
            writeStatusToDb(192, "", 0);
            return true;
        } catch (DownloadException e) {
            finishDownload(e.getCode());
        } catch (Throwable e) {
            finishDownload(492);
        }
        return false;
    }

    /**
     * The part file is the destination path plus ".downloadpart"; on success this.file and
     * info.tempPath both point to it.
     */
    private void createPartialFile() throws DownloadException {
        synchronized (state) {
            state.partFilePath = state.filePath + ".downloadpart";
            String sb = "create file for id: " + info.id + ", and state.mFilePath: " + state.partFilePath;
            DownloadFile file = new DownloadFile(state.partFilePath);
            if (!file.create()) {
                throw new DownloadException(492, "Create file failed.");
            } else {
                sb = "new download file for id: " + info.id + ", and state.mFilePath: " + state.partFilePath;
                this.file = file;
                info.tempPath = state.partFilePath;
                sb = "create file for id: " + info.id + ", state.mCurrentBytes: " + state.currentBytes +
                        ", and setting mPartialSupported to true: ";
            }
        }
    }

    /**
     * Only a change is acted on. 0 updates the field alone; other values go to the file, the
     * listener and the database, and resumePartialFile reads the file's value back.
     */
    private void setContinuingState(int state) {
        synchronized (this.state) {
            if (this.state.continuingState != state) {
                this.state.continuingState = state;
                if (this.state.continuingState != 0) {
                    file.setContinuingState(this.state.continuingState);
                    reportContinuingState(this.state.continuingState);
                    ContentValues values = new ContentValues();
                    values.put("continuing_state", this.state.continuingState);
                    database.update(info.id, values, null);
                }
            }
        }
    }

    /**
     * The destination may hold the empty file prepareFile created, so it is deleted before the
     * part file is renamed onto it; errors are swallowed and the status stays as given.
     */
    private void moveToFinal() {
        synchronized (state) {
            try {
                new File(state.filePath).delete();
                new File(state.partFilePath).renameTo(new File(state.filePath));
                this.info.tempPath = null;
                this.state.partFilePath = null;
            } catch (Throwable e) {
                String message = "finalize destination file error: " + e;
            }
        }
    }


    /**
     * Returns true only when a part file path is set and DownloadFile.load reports the file
     * exists; then state takes its byte count from the file and the rest from info. A
     * DownloadException while loading deletes the part file; a plain IOException leaves it on
     * disk.
     */
    private boolean resumePartialFile() {
        synchronized (state) {
            if (TextUtils.isEmpty(state.partFilePath)) {
                return false;
            }
            DownloadFile partialFile = new DownloadFile(state.partFilePath);
            boolean fileExists;
            try {
                fileExists = partialFile.load();
            } catch (DownloadException e) {
                new File(state.partFilePath).delete();
                return false;
            } catch (IOException e) {
                return false;
            }

            if (!fileExists) {
                return false;
            }
            String sb = "resuming download for id: " + this.info.id + ", and state.mFilePath: " +
                    state.partFilePath;
            file = partialFile;
            sb = "resuming download for id: " + info.id + ", and starting with file of length: " +
                    partialFile.getLength();
            state.currentBytes = file.getLength();
            state.boostBytes = info.boostBytes;
            state.totalBytes = info.totalBytes;
            state.etag = info.etag;
            state.continuingState = file.getContinuingState();
            // State 1 is the probe stage; a resumed download starts again in state 0 with one
            // thread instead of re-entering it.
            if (state.continuingState == 1) {
                state.continuingState = 0;
            }

            // Example: with turbo mode off the constructor gives 1, but a file saved with 3
            // threads resumes with 3.
            state.threadCount = Math.max(state.threadCount, file.getThreadCount());
            sb = "resuming download for id: " + info.id + ", state.mCurrentBytes: " + state.currentBytes +
                    ", and mPartialSupported is: " + state.continuingState;
            return true;
        }
    }

    private void writeFileSettings() {
        // Locked on the file itself because download threads use it too.
        synchronized (file) {
            file.setUri(state.uri);
            file.setEtag(state.etag);
            file.setTotalSize(state.totalBytes);
        }
    }


    /**
     * Called by download threads after each write; counters change under the state lock, and both
     * calls after it take the lock themselves.
     */
    private void addBytes(long bytes, int threadId) {
        synchronized (state) {
            state.currentBytes += bytes;
            // bytes from every thread but each first of a round count as boost
            state.boostBytes += state.threadCount == 1 ? 0L : (long) threadId % (long) state.threadCount == 0L ? 0L : bytes;
        }
        updateProgress();
        writeProgressToDb(false);
    }

    /**
     * Runs on download threads: speed is bytes per second over the last sample window, smoothed,
     * and averageSpeed is the same rate over boost bytes.
     */
    private void updateProgress() {
        long now = SystemClock.elapsedRealtime();
        // sampleDelta is computed outside the lock; a window of 500 ms or less leaves the speeds
        // and the sample as they are.
        long sampleDelta = now - state.speedSampleTime;
        synchronized (state) {
            if (sampleDelta > 500L) {
                // Example: 400000 bytes over 800 ms is 500000 B/s; an old speed of 300000 becomes
                // (900000 + 500000) / 4 = 350000.
                long currentSpeed = (1000L * (state.currentBytes - state.speedSampleBytes)) / sampleDelta;
                if (state.speed == 0L) {
                    state.speed = currentSpeed;
                } else {
                    state.speed = (state.speed * 3L + currentSpeed) / 4L;
                }

                currentSpeed = (state.boostBytes - state.speedSampleBoost) * 1000L / sampleDelta;
                if (state.averageSpeed == 0L) {
                    state.averageSpeed = currentSpeed;
                } else {
                    state.averageSpeed = (state.averageSpeed * 3L + currentSpeed) / 4L;
                }

                state.speedSampleTime = now;
                state.speedSampleBytes = state.currentBytes;
                state.speedSampleBoost = state.boostBytes;
            }

            // Reports at most once per 500 ms and only after more than 4096 new bytes; the
            // reporter passed to the constructor must be a ProgressDispatcher or this cast throws.
            if (state.currentBytes - state.notifiedBytes > 4096L && now - state.notifiedTime > 500L) {
                ((ProgressDispatcher) progressReporter).updateProgress(info.id, state.currentBytes, state.boostBytes, state.totalBytes, state.averageSpeed, state.speed);
                state.notifiedBytes = state.currentBytes;
                state.notifiedTime = now;
            }

        }
    }

    /**
     * One HTTP request for one byte range or segment on its own thread; the outcome is left in
     * errorCode for message 3.
     */
    class DownloadThread implements Runnable {
        /**
         * Set once a chunk arrives; a retryable failure after data resets failures to 1 instead of
         * counting up.
         */
        public boolean receivedData = false;
        /**
         * Milliseconds from Retry-After, 0 when the header is absent.
         */
        public int retryAfter = 0;
        /**
         * Consecutive retryable failures, carried into the next thread through message 2's arg1; a
         * fifth one stops retrying.
         */
        public int failures = 0;
        public boolean isRangeRequest = false;
        public int networkType = 0;
        /**
         * Stays 491 until a request completes or another code is set.
         */
        public int errorCode = 491;
        /**
         * End-exclusive range used only when there is no segment.
         */
        private long rangeStart = 0L;
        private long rangeEnd = -1L;
        FileSegment segment = null;
        /**
         * -1 until run() assigns one from threadCounter.
         */
        private int threadId = -1;

        /**
         * Always a ranged request; startThreads clears the flag for a zero step.
         */
        public DownloadThread(long rangeStart, long rangeEnd) {
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            isRangeRequest = true;
        }

        /**
         * Ranged unless the segment spans from 0 to the file's total size.
         */
        public DownloadThread(FileSegment segment) {
            this.segment = segment;
            if (this.segment.getStart() > 0L || this.segment.getEnd() < file.getTotalSize()) {
                isRangeRequest = true;
            } else {
                isRangeRequest = false;
            }

        }

        /**
         * Info's own headers first, and a default User-Agent only if none was given; identity
         * encoding keeps body bytes equal to file bytes, so Content-Length and ranges match what
         * is written.
         */
        private void addRequestHeaders(HttpURLConnection conn) {
            for (Pair header : Collections.unmodifiableList(info.requestHeaders)) {
                conn.addRequestProperty((String) header.first, (String) header.second);
            }

            if (conn.getRequestProperty("User-Agent") == null) {
                conn.addRequestProperty("User-Agent", info.userAgent == null ? DefaultValues.userAgent : info.userAgent);
            }

            conn.setRequestProperty("Accept-Encoding", "identity");
            // HTTP range ends are inclusive while ends here are exclusive, hence the -1: a segment
            // from 1000 to 2000 sends bytes=1000-1999. If-Match carries the known ETag.
            if (isRangeRequest) {
                if (state.etag != null) {
                    conn.addRequestProperty("If-Match", state.etag);
                }

                StringBuilder range;
                if (segment == null) {
                    range = (new StringBuilder()).append("bytes=").append(rangeStart).append("-");
                    range.append(rangeEnd - 1L);
                } else {
                    range = (new StringBuilder()).append("bytes=").append(segment.getStart()).append("-");
                    range.append(segment.getEnd() - 1L);
                }

                conn.addRequestProperty("Range", range.toString());
            }

        }

        /**
         * A ranged response must match what the first full response recorded in state, else 489; a
         * full response records it and may rename the destination.
         */
        private void validateResponse(HttpURLConnection conn) throws DownloadException {
            // filename comes from the Content-Disposition known before this response's headers are
            // stored.
            String filename = null;
            if (state.contentDisposition != null) {
                filename = DownloadFileNames.parseFilenameParam(state.contentDisposition);
            }

            boolean hasSpaceLeft;
            long len;
            if (isRangeRequest) {
                String mimeType = MimeUtils.normalizeMimeType(conn.getContentType());
                if (!state.mimeType.equals(mimeType)) {
                    throw new DownloadException(489, "MIME Type mismatched");
                }

                String etag = conn.getHeaderField("ETag");
                // If either side has an ETag, both must be equal.
                if ((!TextUtils.isEmpty(etag) || !TextUtils.isEmpty(state.etag)) && !state.etag.equals(etag)) {
                    throw new DownloadException(489, "ETag header mismatched");
                }

                // Parts that fail to parse keep these defaults, which then fail the check below
                // unless they happen to match.
                long rangeStart = 0L;
                long rangeEnd = 0L;
                long rangeLen = -1L;
                // Parsed as "bytes start-end/total", for example "bytes 333334-666667/1000000".
                String rangeField = conn.getHeaderField("Content-Range");
                if (rangeField != null) {
                    int marker = rangeField.indexOf("bytes ");
                    if (marker >= 0) {
                        marker += "bytes ".length();
                        int del = rangeField.indexOf('-', marker);
                        if (del > 0) {
                            int endStart = del + 1;
                            int slash = rangeField.indexOf('/', endStart);
                            if (slash > 0) {
                                try {
                                    rangeStart = Long.parseLong(rangeField.substring(marker, del));
                                } catch (NumberFormatException e) {
                                }

                                try {
                                    rangeEnd = Long.parseLong(rangeField.substring(endStart, slash));
                                } catch (NumberFormatException e) {
                                }

                                try {
                                    rangeLen = Long.parseLong(rangeField.substring(slash + 1));
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                }

                // Example for a request from 333334 to 666668: start must be 333334, end 666667 +
                // 1 must reach 666668, and total must equal state.totalBytes. A longer range than
                // asked passes; a shorter one does not.
                if (rangeLen != state.totalBytes || rangeStart != (segment == null ? this.rangeStart : segment.getStart()) || rangeEnd + 1L < (segment == null ? this.rangeEnd : segment.getEnd())) {
                    throw new DownloadException(489, "Content range mismatched");
                }

                rangeField = conn.getHeaderField("Transfer-Encoding");
                if (rangeField != null && rangeField.equalsIgnoreCase("chunked")) {
                    throw new DownloadException(489, "can\'t know size of download, giving up");
                }

                // Only the probe passes here while state is 1: its range is cut out of segment 0
                // with two splits, taken as this thread's segment, and state 2 plus message 2
                // spread the rest over more threads.
                if (state.continuingState == 1) {
                    FileSegment rangeSeg = file.getSegment(0);
                    file.splitSegment(rangeSeg, this.rangeStart - rangeSeg.getOriginStart());
                    rangeSeg = file.takeSegment(true);
                    file.splitSegment(rangeSeg, this.rangeEnd - this.rangeStart);
                    segment = rangeSeg;
                    setContinuingState(2);
                    handler.obtainMessage(2).sendToTarget();
                }
                hasSpaceLeft = true;
            } else {
                // These headers become the reference that later ranged responses are checked
                // against.
                state.contentDisposition = conn.getHeaderField("Content-Disposition");
                state.contentLocation = conn.getHeaderField("Content-Location");
                state.mimeType = MimeUtils.normalizeMimeType(conn.getContentType());
                state.etag = conn.getHeaderField("ETag");
                // A length is taken from Content-Length only when no Transfer-Encoding is present
                // and the body is no HLS playlist (its segments are what is saved).
                // An unknown length (-1) turns off ranged continuation through state -1.
                if (conn.getHeaderField("Transfer-Encoding") == null && !VideoUtils.isHlsMimeType(state.mimeType)) {
                    len = -1L;

                    try {
                        len = Long.parseLong(conn.getHeaderField("Content-Length"));
                    } catch (NumberFormatException e) {
                    }

                    state.totalBytes = len;
                } else {
                    state.totalBytes = -1L;
                }

                // A full response is read from byte 0, so both counters restart.
                state.currentBytes = 0L;
                state.boostBytes = 0L;
                info.totalBytes = state.totalBytes;
                if (info.totalBytes < 0L) {
                    setContinuingState(-1);
                }

                // Space is checked in the directory of info.filePath; it stays empty when there is
                // no slash past the first character.
                BrowserActivity activity = BrowserActivity.getInstance();
                String filePath = info.filePath;
                String dirPath = "";
                if (!TextUtils.isEmpty(filePath)) {
                    int lastSlashIndex = filePath.lastIndexOf('/');
                    if (lastSlashIndex > 0) {
                        dirPath = filePath.substring(0, lastSlashIndex);
                    }
                }

                hasSpaceLeft = StorageChecker.hasEnoughSpace(activity, dirPath, info.totalBytes);

                // File settings are saved only with enough space; file info is written either way,
                // before the space error below.
                if (hasSpaceLeft) {
                    writeFileSettings();
                }

                writeFileInfo();
            }

            boolean needRename = filename == null && state.filePath.contains("downloadfile");
            if (!isRangeRequest) {
                if (needRename) {
                    // The new name comes from this response's Content-Disposition, with one
                    // guessed from the URL as fallback, made unique in the download directory. The
                    // part file follows via setPath, prepareFile creates the new destination, and
                    // info and the manager's entry get the new path.
                    if (!TextUtils.isEmpty(state.contentDisposition)) {
                        String newName = FileNameUtils.parseContentDisposition(state.contentDisposition,
                                FileNameUtils.guessFromUrl(state.url.toString()), false);
                        newName = DownloadFileNames.buildFileName(state.url.toString(), newName, state.mimeType, true);
                        if (!TextUtils.isEmpty(newName)) {
                            String path = DownloadPathUtils.findAvailableName(newName, DownloadPathUtils.resolveDownloadDir(""));
                            state.filePath = DownloadPathUtils.resolveDownloadDir("") + path;
                            state.partFilePath = state.filePath + ".downloadpart";
                            file.setPath(state.partFilePath);
                            prepareFile(true);
                            info.filePath = state.filePath;
                            DownloadEntry entry = DownloadManager2.getInstance().getEntry(info.id);
                            if (entry != null) {
                                entry.filePath = state.filePath;
                            }
                        }
                    }
                }

                // Not enough space fails with 492 only after any rename and the file info write.
                if (!hasSpaceLeft) {
                    throw new DownloadException(492, "Not enough storage space");
                }
            }

            reset();
        }

        /**
         * "unexpected end of stream" counts as the end of the body, so verifyComplete decides;
         * other read errors become 495, which run() retries.
         */
        private int readChunk(InputStream in, byte[] buf) throws DownloadException {
            try {
                return in.read(buf);
            } catch (IOException e) {
                if ("unexpected end of stream".equals(e.getMessage())) {
                    return -1;
                } else {
                    throw new DownloadException(495, "Failed reading response: " + e, e);
                }
            }
        }

        /**
         * Clips the write to what the segment still needs when its end is known. Example: start
         * 1000, end 2000 and 4096 bytes read writes and returns 1000, the count addBytes receives.
         */
        private int writeChunk(byte[] buffer, int length) throws DownloadException {
            if (segment.getEnd() > 0L && segment.getEnd() - segment.getStart() < (long)length) {
                length = (int)(segment.getEnd() - segment.getStart());
            }

            try {
                file.write(segment, buffer, length);
            } catch (IOException e) {
                String message = "download " + segment.getStart() + " for " + info.url + ", write file error:"
                        + length + " bytes.";
                // A write failure is 492, which run() does not retry.
                throw new DownloadException(492, e);
            }

            return length;
        }

        /**
         * Loops only to follow redirects: up to 5 requests, each on its own connection, after
         * which 497 is thrown.
         */
        private void executeRequest() throws DownloadException {
            int requests = 0;

            while (true) {
                if (requests >= 5) {
                    throw new DownloadException(497, "Too many redirects");
                }
                requests++;

                HttpURLConnection conn = null;
                try {
                    reset();
                    if (info != null && info.isStopRequested()) {
                        throw new DownloadException(info.getStopStatus(), "download stop request");
                    }

                    conn = (HttpURLConnection) state.url.openConnection();
                    // Redirects are followed here so a 301 can replace state.uri, which
                    // writeStatusToDb persists; 302, 303 and 307 change only the URL for this run.
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    addRequestHeaders(conn);
                    int stateCode = conn.getResponseCode();
                    switch (stateCode) {
                        case 200:
                            // 200 is accepted only for a plain request and 206 only for a ranged
                            // one; the other pairing fails with 489.
                            if (isRangeRequest) {
                                throw new DownloadException(489, "Expected partial, but received OK");
                            }

                            validateResponse(conn);
                            readBody(conn);
                            return;
                        case 206:
                            if (isRangeRequest) {
                                validateResponse(conn);
                                readBody(conn);
                                return;
                            }

                            throw new DownloadException(489, "Expected OK, but received partial");
                        case 301:
                        case 302:
                        case 303:
                        case 307:
                            String location = conn.getHeaderField("Location");
                            // The Location is resolved against the current URL.
                            state.url = new URL(state.url, location);
                            if (stateCode == 301) {
                                state.uri = state.url.toString();
                            }
                            break;
                        case 416:
                            throw new DownloadException(489, "Requested range not satisfiable");
                        case 500:
                            throw new DownloadException(500, conn.getResponseMessage());
                        case 503:
                            // Retry-After is recorded before the 503 that run() treats as
                            // retryable.
                            parseRetryAfter(conn);
                            throw new DownloadException(503, conn.getResponseMessage());
                        default:
                            // throws for any other status code
                            DownloadException.logError(stateCode, conn.getResponseMessage());
                    }
                } catch (IOException ex) {
                    // Includes a malformed Location; 495 is retryable.
                    throw new DownloadException(495, ex);
                } finally {
                    // Each connection is disconnected whether it succeeded, redirected or threw.
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        @Override
        public void run() {

            // runningCount is incremented under the worker's monitor, the same lock the decrement
            // in finally uses.
            synchronized (DownloadWorker.this) {
                runningCount++;
                int threadId = threadCounter.getAndIncrement();
                this.threadId = threadId;
            }
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            errorCode = 491;
            try {
                String stateInfo = "Download " + info.id + " starting";

                NetworkInfo networkInfo = facade.getNetworkInfo();
                if (networkInfo != null) {
                    networkType = networkInfo.getType();
                }

                executeRequest();
                errorCode = 200;
            } catch (DownloadException e) {
                String errorMsg = e.getMessage();
                String stateInfo = "Aborting request for download " + info.id + ": " + errorMsg;
                errorCode = e.getCode();
                // Progress since the last failure resets failures to 1. Below 5 failures, a
                // connected network of the same type, any type other than 0, or flag bit 1 gives
                // 195; a change to type 0 without that flag gives 197; no connection gives 196.
                // Example: failures 4 becomes 5 and the original code stays.
                boolean needRetry = errorCode == 495 ||
                        errorCode == 500 ||
                        errorCode == 503;
                if (needRetry) {
                    if (receivedData) {
                        failures = 1;
                        receivedData = false;
                    } else {
                        failures++;
                    }

                    if (failures < 5) {
                        NetworkInfo newInfo = facade.getNetworkInfo();
                        if (newInfo != null && newInfo.isConnected()) {
                            if (newInfo.getType() == networkType ||
                                    newInfo.getType() != 0 || (info.flags & 1) != 0) {
                                errorCode = 195;
                            } else {
                                errorCode = 197;
                            }
                        } else {
                            errorCode = 196;
                        }
                    }
                }
            } catch (CancellationException e) {
                String cancelMsg = "Download thread canceled: " + e;
                errorCode = 490;
            } catch (Throwable t) {
                String errorMsg = t.getMessage();
                t.printStackTrace();
                String msg = "Exception for id " + info.id + ": " + errorMsg;
                errorCode = 491;
            } finally {
                // 200 counts a network operation and 495 keeps its code; any other failure of a
                // probe (state 1, ranged) while another connection is still reading becomes 200
                // and sets continuation to -1, so the download goes on over that connection alone.
                if (errorCode == 200) {
                    TrafficStats.incrementOperationCount(1);
                } else if (errorCode != 495) {
                    synchronized (state) {
                        if (openConnections > 0 && state.continuingState == 1 && isRangeRequest) {
                            errorCode = 200;
                            setContinuingState(-1);
                        }
                    }
                }

                TrafficStats.clearThreadStatsTag();
                if (segment != null) {
                    String msg = "Download " + info.id + ": bytes" + segment.getOriginStart() +
                            "-" + (segment.getEnd() - 1L) +
                            " finished with status " + StatusText.getText(errorCode);
                    // The segment goes back to the file and the reference is dropped.
                    file.releaseSegment(segment);
                    segment = null;
                } else {
                    String msg = "Download " + info.id + ": null assignment " +
                            "finished with status " + StatusText.getText(errorCode);
                }


                synchronized (DownloadWorker.this) {
                    // Decremented before message 3 is posted, so the looper thread sees a count
                    // without this thread.
                    runningCount--;
                }

                handler.obtainMessage(3, this).sendToTarget();
            }
        }

        /**
         * An end of 0 or below means an unknown length, where any end of stream is accepted;
         * otherwise an unfinished segment is 495, which is retried.
         */
        private void verifyComplete() throws DownloadException {
            if (segment.getEnd() > 0L && !segment.isComplete()) {
                throw new DownloadException(495, "closed socket before end of file");
            }
        }

        private void parseRetryAfter(HttpURLConnection conn) {
            // getHeaderFieldInt gives -1 for a missing or unparseable header, which leaves 0 and
            // the looper's 5000 ms minimum.
            retryAfter = conn.getHeaderFieldInt("Retry-After", -1);
            if (retryAfter < 0) {
                retryAfter = 0;
            } else {
                // Seconds are clamped to 5 to 60, then nextInt(6) adds 0 to 5. Example:
                // Retry-After 2 becomes 5, then 5000 to 10000 ms.
                if (retryAfter < 5) {
                    retryAfter = 5;
                } else if (retryAfter > 60) {
                    retryAfter = 60;
                }

                retryAfter += DownloadFormat.random.nextInt(6);
                retryAfter *= 1000;
            }

        }

        /**
         * The segments of a media playlist (each URI after #EXTINF, against the playlist's URL),
         * fetched in order and read as one body.
         */
        private InputStream openSegments(InputStream playlist) throws IOException {
            final ArrayList<URL> segments = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(playlist, "UTF-8"));
            // Stays true from an #EXTINF line until the next URI; blank lines and other tags in
            // between keep it. Example: "#EXTINF:10," then "#EXT-X-BYTERANGE:500" then "a.ts" adds
            // a.ts, while a URI with no #EXTINF before it is skipped.
            boolean extinf = false;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (extinf && !line.isEmpty() && !line.startsWith("#")) {
                    segments.add(new URL(state.url, line));
                }
                extinf = line.startsWith("#EXTINF") || extinf && (line.isEmpty() || line.startsWith("#"));
            }
            // The whole playlist is read and closed before any segment is fetched.
            playlist.close();
            return new InputStream() {
                // Starts on an empty stream, so the first read opens the first segment.
                private InputStream in = new ByteArrayInputStream(new byte[0]);

                @Override
                public int read() throws IOException {
                    byte[] b = new byte[1];
                    return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n;
                    // When the current stream ends the next segment opens with the same request
                    // headers; -1 is returned only after the last one.
                    while ((n = in.read(b, off, len)) < 0 && !segments.isEmpty()) {
                        in.close();
                        HttpURLConnection conn = (HttpURLConnection) segments.remove(0).openConnection();
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        addRequestHeaders(conn);
                        in = conn.getInputStream();
                    }
                    return n;
                }

                @Override
                public void close() throws IOException {
                    in.close();
                }
            };
        }

        /**
         * Reads into the thread's segment until the stream ends or the segment is complete,
         * checking pause and cancel before each read.
         */
        private void readBody(HttpURLConnection conn) throws DownloadException {

            info.setState(192);

            // Counted for the probe-failure rule in run().
            ++openConnections;
            if (!file.hasCallback()) {
                file.setProgressCallback(new ProgressCallback() {
                    public void onProgress(int percent, String extraInfo) {
                        // This is how ranged continuation begins. On a 0 percent report with more
                        // than one thread configured and more than 512,000 total bytes (else no
                        // probe starts), the state moves to 1 and message 2 starts the probe thread.
                        if (percent == 0 && state.threadCount > 1 && state.totalBytes > 512000L) {
                            setContinuingState(1);
                            handler.obtainMessage(2).sendToTarget();
                        }
                    }
                });
            }

            InputStream in = null;

            try {
                try {
                    in = conn.getInputStream();
                    if (VideoUtils.isHlsMimeType(state.mimeType)) {
                        in = openSegments(in);
                    }
                } catch (IOException ex) {
                    throw new DownloadException(495, ex);
                }

                // Reads are 4096 bytes; the file is flushed after each 102400 bytes written and
                // once more in finally.
                byte[] buffer = new byte[4096];
                int count = 0;

                while (true) {
                    checkState();
                    int nRead = readChunk(in, buffer);
                    if (nRead == -1) {
                        verifyComplete();
                        return;
                    }

                    receivedData = true;
                    // nRead becomes the clipped length, so count and addBytes see only bytes
                    // stored.
                    nRead = writeChunk(buffer, nRead);
                    count += nRead;
                    if (count >= 102400) {
                        file.flush();
                        count = 0;
                    }

                    addBytes((long) nRead, threadId);
                    if (segment.isComplete()) {
                        verifyComplete();
                        return;
                    }
                }
            } catch (DownloadException ex) {
                String message = "download " + segment.getStart() + " for " + info.url +
                        ", Stopped: " + ex.getMessage();
                throw ex;
            } catch (IOException ex) {
                String message = "download " + segment.getStart() + " for " + info.url +
                        ", IO error: " + ex.toString();
                throw new DownloadException(492, ex);
            } finally {
                // The stream is closed and the file flushed whatever the outcome, and
                // openConnections is decremented last.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                    }
                }

                try {
                    file.flush();
                } catch (IOException ex) {
                }

                --openConnections;
            }
        }
    }

    /**
     * Per-run copy of the download's fields plus counters for progress, speed and throttling;
     * shared with download threads and locked on itself.
     */
    static class DownloadState {
        public URL url;
        public String uri;
        public String filePath;
        public String partFilePath;
        public String mimeType;
        public String etag;
        public String contentLocation;
        public String contentDisposition;
        public int method = 0;
        /**
         * -1 means unknown.
         */
        public long totalBytes = -1L;
        public long currentBytes = 0L;
        /**
         * Bytes written by threads other than the first of each round; see addBytes.
         */
        public long boostBytes = 0L;
        public long speed;
        public long averageSpeed;
        public long speedSampleTime;
        public long speedSampleBytes;
        public long speedSampleBoost;
        public long notifiedBytes = 0L;
        public long notifiedTime = 0L;
        /**
         * Values as of the last writeProgressToDb write, used for its throttle.
         */
        public long dbBytes = 0L;
        public long dbTime = 0L;
        /**
         * Replaced in the constructor; resumePartialFile may raise it.
         */
        public int threadCount = 3;
        /**
         * -1 turns off ranged continuation and retries; 0 runs one thread; 1 starts the ranged
         * probe; 2 splits free segments over threads and moves to 3; 3 starts a thread per
         * remaining segment.
         */
        public int continuingState = 0;

        public DownloadState(DownloadInfo info) {
            mimeType = MimeUtils.normalizeMimeType(info.mimeType);
            uri = info.url;
            filePath = info.filePath;
            // The part file path starts from info.tempPath.
            partFilePath = info.tempPath;
            totalBytes = info.totalBytes;
            currentBytes = info.currentBytes;
            boostBytes = info.boostBytes;
            // Three threads only in turbo mode, otherwise one.
            threadCount = DownloadManager2.getInstance().isTurboMode() ? 3 : 1;
        }
    }

}
