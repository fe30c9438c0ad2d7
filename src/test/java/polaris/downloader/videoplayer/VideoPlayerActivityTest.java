/*
 * Runs VideoPlayerActivity against ShadowMediaPlayer. Each test writes a small file and registers
 * either media info or an error for its data source. It then starts the activity with a file URI
 * and advances the main looper four seconds. Every player shadow created is collected through a
 * create listener, and the last one is the player the activity uses. The tests drive controls with
 * synthetic touches and clicks, then read position, state, time labels, dialogs and started
 * intents.
 */
package polaris.downloader.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import androidx.appcompat.app.AlertDialog;
import nova.all.video.downloader.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import polaris.downloader.browser.Hub;

/** The player plays the file its intent names; drag, pause and play act on it; a file it can't open is offered to another app. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * 125 000 ms is 2 min 5 s.
     */
    private static final int DURATION = 125000;

    /**
     * The create listener in setUp fills this list, and JUnit builds a new list for each test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The listener is registered before any activity starts so its player is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Hub.newFileProviderRoots();
    }

    private File videoFile() throws IOException {
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Eight bytes are enough for a file on disk. What playback does is decided by the info
            // or exception registered for its data source.
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    private VideoPlayerActivity open(File file) {
        // setClass aims the view intent at the player and keeps the ACTION_VIEW file URI that the
        // activity reads.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, VideoPlayerActivity.class);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Four seconds of looper time let work posted with delays up to that long run before the
        // checks.
        idle(Duration.ofSeconds(4));
        return activity;
    }

    private static void idle(Duration duration) {
        // idleFor moves the paused main looper's clock forward and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // All events of one gesture share downTime, which marks them as one touch sequence. The
        // final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void playsTheFileAndSeeksPausesAndResumes() throws Exception {
        File file = videoFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));

        VideoPlayerActivity activity = open(file);
        MediaVideoPlayer player = activity.findViewById(R.id.j9);
        // The last shadow created belongs to the player this activity opened.
        ShadowMediaPlayer media = players.get(players.size() - 1);

        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), media.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertTrue(player.isPlaying());
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.k6)).getText().toString());
        assertEquals(new SimpleDateFormat("mm:ss").format(new Date(DURATION)),
                ((TextView) player.findViewById(R.id.j8)).getText().toString());

        // A drag a third of the screen wide to the right moves on by half the duration.
        Point size = new Point();
        activity.getSystemService(WindowManager.class).getDefaultDisplay().getSize(size);
        View surface = player.findViewById(R.id.k7);
        int before = player.getCurrentPosition();
        long down = SystemClock.uptimeMillis();
        float y = size.y / 2f;
        touch(surface, down, MotionEvent.ACTION_DOWN, 20, y);
        // A short 20 px move comes first, then the long move from x = 20 to 20 + width/3.
        touch(surface, down, MotionEvent.ACTION_MOVE, 40, y);
        touch(surface, down, MotionEvent.ACTION_MOVE, 20 + size.x / 3f, y);
        touch(surface, down, MotionEvent.ACTION_UP, 20 + size.x / 3f, y);
        // The idle lets the seek posted at the end of the drag take effect.
        shadowOf(Looper.getMainLooper()).idle();
        int after = player.getCurrentPosition();
        // The drag should land about 62 500 ms (half of 125 000) past the start. The 1 s tolerance
        // allows for playback moving on meanwhile.
        assertTrue("position after the drag: " + after, Math.abs(after - (before + DURATION / 2)) < 1000);

        View playPause = player.findViewById(R.id.j2);
        // Each click flips the state, and the shadow's state must follow the view's.
        playPause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        playPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    @Test
    public void aFileThePlayerCannotOpenShowsTheRetryDialog() throws Exception {
        File file = videoFile();
        // addException makes opening this data source throw, which is the path to the dialog
        // below.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getAbsolutePath()), new IOException("unsupported"));

        VideoPlayerActivity activity = open(file);
        MediaVideoPlayer player = activity.findViewById(R.id.j9);

        assertFalse(player.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The message is found by walking the dialog's whole view tree, not through a known id.
        assertTrue(hasText(dialog.getWindow().getDecorView(), activity.getString(R.string.o4)));

        // Its one button offers the file to another app through the FileProvider.
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content URI is built from the package's fileprovider authority and the "files" root
        // that holds clip.mp4.
        assertEquals("content://nova.all.video.downloader.fileprovider/files/clip.mp4", view.getData().toString());
        assertEquals("video/mp4", view.getType());
    }

    @Test
    public void anHourLongVideoReadsInHoursAndMinutesWhateverTheTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // half an hour off the whole hours
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            File file = videoFile();
            // 3 725 000 ms is 3600 + 120 + 5 s, which is 1 h 2 min 5 s.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3725000, 0));
            VideoPlayerActivity activity = open(file);
            MediaVideoPlayer player = activity.findViewById(R.id.j9);
            // The hours are unpadded. In a zone offset by half an hour, formatting the length as a
            // clock time would shift the minutes, so this exact string rules that out.
            assertEquals("1:02:05", ((TextView) player.findViewById(R.id.j8)).getText().toString());

            // A drag a third of the screen wide moves on by half the duration, past half an hour.
            Point size = new Point();
            activity.getSystemService(WindowManager.class).getDefaultDisplay().getSize(size);
            View surface = player.findViewById(R.id.k7);
            long down = SystemClock.uptimeMillis();
            touch(surface, down, MotionEvent.ACTION_DOWN, 20, size.y / 2f);
            touch(surface, down, MotionEvent.ACTION_MOVE, 40, size.y / 2f);
            touch(surface, down, MotionEvent.ACTION_MOVE, 20 + size.x / 3f, size.y / 2f);
            touch(surface, down, MotionEvent.ACTION_UP, 20 + size.x / 3f, size.y / 2f);
            shadowOf(Looper.getMainLooper()).idle();
            // Half of 3725 s is about 1862 s, so the position has to be past 1800.
            int seconds = player.getCurrentPosition() / 1000;
            assertTrue("now at " + seconds + " s", seconds > 1800);
            // The elapsed label counts whole minutes without an hour part. For example, 1862 s
            // reads "31:02".
            assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60),
                    ((TextView) player.findViewById(R.id.jp)).getText().toString());
        } finally {
            // The default zone is restored even when an assertion fails, because it is JVM-wide.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void shareAndOpenWithHandOverTheVideoThroughTheFileProviderWithItsType() throws Exception {
        File file = videoFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        VideoPlayerActivity activity = open(file);
        String shared = "content://nova.all.video.downloader.fileprovider/files/clip.mp4";

        activity.findViewById(R.id.pa).performClick();
        // R.id.pa starts a chooser wrapping an ACTION_SEND that carries the content URI as
        // EXTRA_STREAM.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shared, String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        activity.findViewById(R.id.p8).performClick();
        // R.id.p8 starts a chooser wrapping an ACTION_VIEW on the same content URI.
        Intent view = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(shared, view.getData().toString());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void anIntentWithoutAFileClosesThePlayer() {
        // The intent has no data URI, so the player has no file to play.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(app, VideoPlayerActivity.class);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The activity finishes during setup, before any player is shown.
        assertTrue(activity.isFinishing());
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the CharSequence itself, so spanned text matches as well as plain
        // strings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The search runs depth-first through every child and stops at the first match.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
