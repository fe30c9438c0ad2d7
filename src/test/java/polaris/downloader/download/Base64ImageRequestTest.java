/*
 * Starts the download engine, registers a Recorder for status callbacks, and enqueues a
 * Base64ImageRequest whose data: url encodes a short byte array. Once the recorder has seen a
 * download id, the test checks the final status. It also checks that the file holds exactly the
 * original bytes.
 */
package polaris.downloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A data: image is stored as a finished download holding its decoded bytes. */
@RunWith(RobolectricTestRunner.class)
public class Base64ImageRequestTest {
    @Test
    public void dataImageIsSavedAsItsDecodedBytes() throws Exception {
        Context context = Engine.start();
        Engine.Recorder recorder = new Engine.Recorder();
        DownloadManager2.getInstance().addListener(recorder);
        // The check is a byte-for-byte comparison, so the array does not need to be a complete
        // image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R', 1, 2, 3};
        String url = "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
        File file = new File(Engine.folder(context), "image.png");

        // The request gets the data url, the target path, the mime type, png.length as the size
        // and a page url.
        DownloadManager2.getInstance().taskManager.enqueueRequest(
                new Base64ImageRequest(url, file.getPath(), "image/png", png.length, "http://127.0.0.1/page"));

        // lastId starts below 0, so the wait ends when the first id is reported.
        Engine.waitFor(() -> recorder.lastId >= 0, 5000);
        // 8 is the same end status the engine tests wait for on a completed transfer.
        assertEquals(8, recorder.status(recorder.lastId));
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
    }
}
