/*
 * Robolectric tests of DownloadFileOpener: each test writes a small file under the app's files
 * directory, or names one that was never written, and calls openFile or openDownload. It then
 * checks either the Intent the shadow application recorded as started or the dialog shown in its
 * place. A video must go to VideoPlayerActivity by file URI, other types to an ACTION_VIEW viewer
 * by content URI, and a missing file must start nothing.
 */
package polaris.downloader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import polaris.downloader.browser.Hub;
import polaris.downloader.download.DownloadEntry;
import polaris.downloader.filesmanager.sub.FilesListActivity;

import polaris.downloader.videoplayer.VideoPlayerActivity;

/** Opening a downloaded file from the list or the files hub. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileOpenerTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Hub.newFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // Every file the tests write or name lives in this folder under the app's private files
        // directory.
        dir = new File(app.getFilesDir(), "dl");
        dir.mkdirs();
    }

    private File write(String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Sixteen zero bytes, so nothing in the content marks the type; the tests rely on the
            // name's extension alone.
            out.write(new byte[16]);
        }
        return file;
    }

    @Test
    public void downloadedVideoOpensThePlayer() throws IOException {
        File video = write("clip.mp4");

        assertTrue(DownloadFileOpener.openFile(video.getPath(), 1));

        // Robolectric records the Intent instead of starting anything, and this call hands back
        // and removes the oldest recorded one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(video), intent.getData());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(intent.getBooleanExtra("fromNotify", true));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void otherTypeStartsTheViewerOfItsType() throws IOException {
        File pdf = write("paper.pdf");

        assertTrue(DownloadFileOpener.openFile(pdf.getPath(), 1));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // Unlike the video's file URI, other types go out as a content URI of this provider, which
        // the viewer reads through the grant checked next.
        assertEquals("nova.all.video.downloader.fileprovider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void missingDownloadShowsADialogInsteadOfOpening() {
        Intent list = new Intent(app, FilesListActivity.class).putExtra("file_category_index", "video");
        FilesListActivity activity = Robolectric.buildActivity(FilesListActivity.class, list).setup().get();
        // Building the list activity may record started intents of its own; clearing them makes
        // the null check below concern openDownload alone.
        shadowOf(app).clearNextStartedActivities();
        DownloadEntry entry = new DownloadEntry();
        entry.filePath = new File(dir, "gone.mp4").getPath();

        DownloadFileOpener.openDownload(activity, false, entry, false);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void missingFileOpenedByPathShowsItsDialogOverTheActivityOnTop() {
        Intent list = new Intent(app, FilesListActivity.class).putExtra("file_category_index", "video");
        // openFile is given no activity; setup leaves this list activity resumed on top, and the
        // dialog is expected over it.
        Robolectric.buildActivity(FilesListActivity.class, list).setup();

        assertFalse(DownloadFileOpener.openFile(new File(dir, "gone.mp4").getPath(), 1));

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
