/*
 * Drives the download engine against a local RangeServer while DownloadNotifier listens, and
 * checks the notification posted for a running and then a finished download. It also checks which
 * activity the finished notification's view starts when clicked, and which toast a broadcast click
 * gives for a failed download whose folder can no longer be made. Each test calls Engine.start
 * first, so singletons an earlier test left are cleared. Each test also creates its own server,
 * which tearDown stops.
 */
package polaris.downloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.reflect.Field;

import nova.all.video.downloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.download.notification.DownloadNotifier;

/**
 * Progress, then done notification; a tap on it opens the files hub on the downloads tab; a
 * failed download's click with its folder gone says the folder cannot be written.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    /**
     * Every test assigns this as its first step, so tearDown always has a server to stop.
     */
    private RangeServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void runningThenDoneNotificationAndTapOpensDownloadsTab() throws Exception {
        // 300,000 bytes in 8192-byte slices 60 ms apart take 37 slices, about 2.2 s, long enough
        // for the running notification to be seen before the finished one.
        server = new RangeServer(300_000);
        server.chunk = 8192;
        server.pause = 60;
        Context context = Engine.start();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // DownloadNotifier keeps its NotificationManager in a static field. Pointing that field at
        // this run's manager lets the shadow below see everything the notifier posts.
        Field field = DownloadNotifier.class.getDeclaredField("notificationManager");
        field.setAccessible(true);
        field.set(null, manager);
        ShadowNotificationManager notifications = shadowOf(manager);
        Engine.Recorder recorder = new Engine.Recorder();
        DownloadManager2.getInstance().addListener(recorder);
        // as HomeDataManager.init registers it
        DownloadManager2.getInstance().addListener(new DownloadNotifier());

        long id = Engine.enqueue(recorder, server.url("d.bin"), Engine.folder(context), "d.bin");
        // The test looks for the notification under the download id plus 4096, so download 3 is
        // found under 4099. The cast keeps only the low 32 bits of the long id.
        int notificationId = (int) id + 4096;
        // one thread: the bar shows the downloaded part while it runs
        Engine.waitFor(() -> notifications.getNotification(notificationId) != null
                && (notifications.getNotification(notificationId).flags & Notification.FLAG_NO_CLEAR) != 0
                && ((ProgressBar) notifications.getNotification(notificationId).contentView
                        .apply(context, new FrameLayout(context)).findViewById(R.id.et)).getProgress() > 0, 20000);

        // The flag is checked along with the status, so the next line cannot read the running
        // notification if status 8 is recorded before the notification under the same id carries
        // FLAG_AUTO_CANCEL.
        Engine.waitFor(() -> recorder.status(id) == 8
                && (notifications.getNotification(notificationId).flags & Notification.FLAG_AUTO_CANCEL) != 0, 20000);
        Notification done = notifications.getNotification(notificationId);
        // The finished notification must no longer carry FLAG_NO_CLEAR, so it can be swiped away.
        assertEquals(0, done.flags & Notification.FLAG_NO_CLEAR);

        // Applying the RemoteViews into a throwaway parent gives real views. A click on one of
        // them leads to an activity start that the application's shadow records.
        View view = done.contentView.apply(context, new FrameLayout(context));
        view.findViewById(R.id.kw).performClick();
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FilesActivity.class.getName(), started.getComponent().getClassName());
        // TAB_INDEX 1 is the same value DownloadingListFragmentTest passes to open the downloads
        // page.
        assertEquals(1, started.getIntExtra("TAB_INDEX", -1));
        assertEquals(1, started.getIntExtra("DOWNLOADING_CLICK", -1));
    }

    @Test
    public void failedDownloadClickWithNoBrowserWindowAndNoFolderSaysSo() throws Exception {
        // Every request, HEAD or GET, is answered 404 with no body, so the download ends at status
        // 16.
        server = new RangeServer(1000);
        server.status = 404;
        Context context = Engine.start();
        Engine.Recorder recorder = new Engine.Recorder();
        DownloadManager2.getInstance().addListener(recorder);
        // The download folder sits two levels down so that its parent can later be replaced by a
        // plain file.
        File gone = new File(Engine.folder(context), "gone");
        File folder = new File(gone, "f");
        long id = Engine.enqueue(recorder, server.url("f.bin"), folder, "f.bin");
        Engine.waitFor(() -> recorder.status(id) == 16, 20000);

        // the folder is gone and cannot be made again (a file took its parent's name); no browser
        // window is open (an earlier test's may linger)
        for (File file : folder.listFiles()) {
            // File.delete only removes an empty folder, so the folder's files are deleted before
            // the folder itself.
            file.delete();
        }
        folder.delete();
        gone.delete();
        // A plain file named gone now stands where the parent folder was, so gone/f cannot be
        // created again.
        gone.createNewFile();
        // BrowserActivity keeps its window in a static instance field, and setting it to null
        // makes the click handling see no open window.
        Field browser = BrowserActivity.class.getDeclaredField("instance");
        browser.setAccessible(true);
        browser.set(null, null);
        // the broadcast of a notification's open view (R.id.er) with this id, to the receiver the app registers
        context.sendBroadcast(new Intent("polaris.view.videodownloader.intent.action.download_nofity_onclick")
                .putExtra("download_notification_status_key_id", (int) id));
        // Runs the broadcast receiver and the toast it shows, both of which are queued on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast must carry exactly the text of R.string.ey.
        assertEquals(context.getString(R.string.ey), ShadowToast.getTextOfLatestToast());
    }
}
