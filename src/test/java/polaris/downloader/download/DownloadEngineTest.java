/*
 * Runs downloads end to end against RangeServer on the loopback address. Engine.enqueue queues a
 * request into a folder, the Recorder collects status and reason per id, and DownloadDatabase
 * holds each download's stored status. Tests compare the saved file with server.data, inspect the
 * Range headers the server recorded, and look for the ".downloadpart" file. Turbo mode is switched
 * on through the manager's settings. The server's chunk, pause and fail fields shape each
 * transfer, and tearDown stops the current server.
 */
package polaris.downloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Queue, ranged HTTP with resume and retry, and failure, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * turboServer and one test replace this server, and tearDown stops whichever instance is
     * current.
     */
    private RangeServer server;
    private File dir;
    /**
     * The recorder is registered with the manager in setUp. status(id) and reason give the latest
     * values reported for each id.
     */
    private final Engine.Recorder recorder = new Engine.Recorder();

    @Before
    public void setUp() throws Exception {
        server = new RangeServer(300_000);
        Context context = Engine.start();
        dir = Engine.folder(context);
        DownloadManager2.getInstance().addListener(recorder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadEndsWithTheServedBytesAndStatusDone() throws Exception {
        long id = Engine.enqueue(recorder, server.url("a.bin"), dir, "a.bin");

        // Every successful test waits for status 8, while 16 marks a failed run.
        Engine.waitFor(() -> recorder.status(id) == 8, 20000);
        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        // No temporary part file remains after a completed download.
        assertFalse(new File(dir, "a.bin.downloadpart").exists());
        // Besides the recorder's status, the database stores an HTTP-style status, 200 here.
        assertEquals(200, (int) DownloadDatabase.getInstance().query(id).getAsInteger("status"));
    }

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        // Small chunks with a pause between them keep the transfer slow. The test can then pause
        // it once more than 40,000 bytes are in the part file.
        server.chunk = 4096;
        server.pause = 10;
        long id = Engine.enqueue(recorder, server.url("b.bin"), dir, "b.bin");
        File part = new File(dir, "b.bin.downloadpart");
        Engine.waitFor(() -> part.length() > 40_000, 20000);

        DownloadManager2.getInstance().pauseTask(id);
        Engine.waitFor(() -> recorder.status(id) == 4, 10000);
        // The first request carried no Range header, so the list of ranges is still empty when
        // paused.
        assertTrue(server.ranges.isEmpty());

        server.pause = 0;
        DownloadManager2.getInstance().resumeTask(id);
        Engine.waitFor(() -> recorder.status(id) == 8, 20000);
        assertEquals(1, server.ranges.size());
        // The start offset is taken from "bytes=N-". It must come after the 40,000 bytes already
        // seen and fall inside the file.
        long from = Long.parseLong(server.ranges.get(0).replaceAll("bytes=(\\d+)-.*", "$1"));
        assertTrue(from >= 40_000 && from < server.data.length);
        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "b.bin").toPath()));
    }

    /** A 1,500,000-byte file served in 8 KB slices, with turbo mode on. */
    private void turboServer() throws Exception {
        // The server from setUp is stopped before being replaced, so only one server is running.
        server.stop();
        server = new RangeServer(1_500_000);
        server.chunk = 8192;
        server.pause = 5;
        DownloadManager2.getInstance().settings.setTurboModeEnabled(true);
    }

    @Test
    public void turboModeSplitsTheFileOverThreeRangedThreads() throws Exception {
        turboServer();
        long id = Engine.enqueue(recorder, server.url("m.bin"), dir, "m.bin");

        Engine.waitFor(() -> recorder.status(id) == 8, 60000);
        // At least two ranged requests show the file was fetched in parts, and those parts must
        // reassemble into the served bytes.
        assertTrue(server.ranges.size() >= 2);
        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "m.bin").toPath()));
    }

    @Test
    public void turboSegmentRetriedAfterTheOthersEndedIsFetchedBeforeDone() throws Exception {
        turboServer();
        // the third slice is refused once, so it waits for its retry while the other two end
        server.failOnce = "bytes=1000000-1499999";
        long id = Engine.enqueue(recorder, server.url("s.bin"), dir, "s.bin");

        Engine.waitFor(() -> recorder.status(id) == 8, 60000);
        // The refused range is recorded, and the file still matches, so that slice was fetched
        // again before the run ended.
        assertTrue(server.ranges.contains("bytes=1000000-1499999"));
        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "s.bin").toPath()));
    }

    @Test
    public void turboSliceRefusedForGoodFailsTheDownloadAndResumingFetchesIt() throws Exception {
        turboServer();
        // the third slice is refused with a status that is not retried
        server.failOnce = "bytes=1000000-1499999";
        server.failStatus = 429;
        long id = Engine.enqueue(recorder, server.url("r.bin"), dir, "r.bin");

        // Waiting for either end status means an unexpected success shows up as a failed
        // assertion, not as a timeout.
        Engine.waitFor(() -> recorder.status(id) == 8 || recorder.status(id) == 16, 60000);
        assertEquals(16, recorder.status(id));
        assertEquals(495, (int) DownloadDatabase.getInstance().query(id).getAsInteger("status"));

        // Resuming a failed run fetches the missing slice and completes the file.
        DownloadManager2.getInstance().resumeTask(id);
        Engine.waitFor(() -> recorder.status(id) == 8, 30000);
        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "r.bin").toPath()));
    }

    @Test
    public void turboSmallFileCutOffGoesOnFromItsRetry() throws Exception {
        server.stop();
        // too small for a probe thread, while its first 4096 bytes are under 1 %
        server = new RangeServer(450_000);
        server.holdAfter = 60_000;
        DownloadManager2.getInstance().settings.setTurboModeEnabled(true);
        long id = Engine.enqueue(recorder, server.url("t.bin"), dir, "t.bin");
        File part = new File(dir, "t.bin.downloadpart");
        // The connection is dropped only after at least 60,000 bytes have reached the part file.
        Engine.waitFor(() -> part.length() >= 60_000, 20000);

        server.drop();
        Engine.waitFor(() -> recorder.status(id) == 8, 30000);
        // A single recorded range means the run continued with one ranged retry from the bytes it
        // held, instead of restarting.
        assertEquals(1, server.ranges.size());
        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "t.bin").toPath()));
    }

    @Test
    public void unparsableAddressEndsTheRunAsFailed() throws Exception {
        // The port text is not a number, so the address cannot be parsed.
        long id = Engine.enqueue(recorder, "http://127.0.0.1:port/u.bin", dir, "u.bin");

        Engine.waitFor(() -> recorder.status(id) == 16
                && DownloadDatabase.getInstance().query(id).getAsInteger("status") == 400, 10000);
        // 400 is both the recorder's reason and the stored status.
        assertEquals(400, (int) recorder.reason.get(id));
    }

    @Test
    public void folderTakenByAFileFailsWithTheStorageReason() throws Exception {
        File gone = new File(dir, "gone");
        Request request = new Request(Uri.parse(server.url("g.bin")));
        request.setDestinationDirectory(gone.getPath(), "g.bin");
        request.setMimeType("application/octet-stream");
        // delete() must succeed, so setting the destination had created the folder. The folder is
        // then replaced by an empty file with the same name.
        assertTrue(gone.delete() && gone.createNewFile());
        DownloadManager2.getInstance().taskManager.enqueueRequest(request);
        // The request is enqueued directly, not through Engine.enqueue, so its id is read from the
        // recorder's lastId.
        Engine.waitFor(() -> recorder.lastId >= 0, 5000);
        long id = recorder.lastId;

        Engine.waitFor(() -> recorder.status(id) == 16, 10000);
        long end = System.currentTimeMillis() + 1000;
        // The test waits one more second after the failure is reported before reading the stored
        // status.
        Engine.waitFor(() -> System.currentTimeMillis() > end, 5000);
        assertEquals(492, (int) DownloadDatabase.getInstance().query(id).getAsInteger("status"));
        assertEquals(1001, (int) recorder.reason.get(id));
    }

    @Test
    public void serverErrorMarksTheDownloadFailed() throws Exception {
        // The server answers with 500, which becomes both the recorder's reason and the stored
        // status.
        server.status = 500;
        long id = Engine.enqueue(recorder, server.url("c.bin"), dir, "c.bin");

        Engine.waitFor(() -> recorder.status(id) == 16, 30000);
        assertEquals(500, (int) recorder.reason.get(id));
        assertEquals(500, (int) DownloadDatabase.getInstance().query(id).getAsInteger("status"));
    }
}
