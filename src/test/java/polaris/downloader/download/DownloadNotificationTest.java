package polaris.downloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Field;

import nova.all.video.downloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.download.notification.DownloadNotifier;

/** J24: progress, then done notification; a tap on it opens the files hub on the downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    private RangeServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void runningThenDoneNotificationAndTapOpensDownloadsTab() throws Exception {
        server = new RangeServer(300_000);
        server.chunk = 8192;
        server.pause = 60;
        Context context = Engine.start();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Field field = DownloadNotifier.class.getDeclaredField("notificationManager");
        field.setAccessible(true);
        field.set(null, manager);
        ShadowNotificationManager notifications = shadowOf(manager);
        Engine.Recorder recorder = new Engine.Recorder();
        DownloadManager2.getInstance().addListener(recorder);
        // as HomeDataManager.init registers it
        DownloadManager2.getInstance().addListener(new DownloadNotifier());

        long id = Engine.enqueue(recorder, server.url("d.bin"), Engine.folder(context), "d.bin");
        int notificationId = (int) id + 4096;
        // one thread: the bar shows the downloaded part while it runs
        Engine.waitFor(() -> notifications.getNotification(notificationId) != null
                && (notifications.getNotification(notificationId).flags & Notification.FLAG_NO_CLEAR) != 0
                && ((ProgressBar) notifications.getNotification(notificationId).contentView
                        .apply(context, new FrameLayout(context)).findViewById(R.id.et)).getProgress() > 0, 20000);

        Engine.waitFor(() -> recorder.status(id) == 8
                && (notifications.getNotification(notificationId).flags & Notification.FLAG_AUTO_CANCEL) != 0, 20000);
        Notification done = notifications.getNotification(notificationId);
        assertEquals(0, done.flags & Notification.FLAG_NO_CLEAR);

        View view = done.contentView.apply(context, new FrameLayout(context));
        view.findViewById(R.id.kw).performClick();
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FilesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("TAB_INDEX", -1));
        assertEquals(1, started.getIntExtra("DOWNLOADING_CLICK", -1));
    }
}
