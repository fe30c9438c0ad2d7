/*
 * Robolectric tests of the speed-dial grid, each starting from HomePage.open so the grid shows the
 * bundled dials plus the add cell. A tap on a dial loads its URL and hides the home view. A long
 * press puts the home view into edit mode, where a drag reorders cells and a cell's R.id.go view
 * deletes one. Both changes are checked at once in the adapter and, after their background writes,
 * in the store.
 */
package polaris.downloader.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static polaris.downloader.home.view.HomePage.grid;
import static polaris.downloader.home.view.HomePage.home;
import static polaris.downloader.home.view.HomePage.lastLoadedUrl;
import static polaris.downloader.home.view.HomePage.storedTitles;
import static polaris.downloader.home.view.HomePage.titles;
import static polaris.downloader.home.view.HomePage.waitFor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import polaris.downloader.MainActivity;
import polaris.downloader.view.draggrid.DragGridAdapter;
import polaris.downloader.view.draggrid.DragGridView;

/**
 * The speed-dial grid of the home page on a new tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialGridTest {
    /**
     * Builds one touch at a cell's centre in grid coordinates, since getLeft and getTop are
     * relative to the grid, with down time and event time both now. The event is recycled after
     * dispatch because obtain takes it from a pool.
     */
    private static void touch(DragGridView grid, int action, View cell) {
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Long-presses the first cell: the grid goes into edit mode. */
    private static void longPressFirst(MainActivity activity) {
        DragGridView grid = grid(activity);
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Holding the press for 350 ms of looper time is what fires the long press here; no UP is
        // sent, so the gesture is still open for the caller to move or lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    @Test
    public void theBundledDialsShowAndATapLoadsItsUrl() throws Exception {
        MainActivity activity = HomePage.open();
        assertEquals(View.VISIBLE, home(activity).getVisibility());
        assertEquals(Arrays.asList("Local home", "Example", "Example org", "Example net", "+"), titles(activity));

        // Position 1 is "Example"; the assertion below compares the loaded URL with that item's
        // url taken from the adapter.
        grid(activity).performItemClick(null, 1, 1);

        assertEquals(((DragGridAdapter) grid(activity).getAdapter()).getItemAt(1).url, lastLoadedUrl(activity));
        assertTrue(lastLoadedUrl(activity).startsWith("http://example.com"));
        assertEquals(View.GONE, home(activity).getVisibility());
    }

    @Test
    public void aLongPressEditsAndADragReordersForGood() throws Exception {
        MainActivity activity = HomePage.open();
        DragGridView grid = grid(activity);
        // Cells must be laid out before getChildAt can give coordinates for the touches.
        waitFor(() -> grid.getChildCount() >= 5);

        longPressFirst(activity);
        assertTrue(home(activity).isEditing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gu).getVisibility());

        // MOVE over cell 1 and UP there drops the first dial into second place, so "Local home"
        // and "Example" swap.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));

        assertEquals(Arrays.asList("Example", "Local home", "Example org", "Example net", "+"), titles(activity));
        // The adapter changes at once, but the store only after a background write, hence the
        // wait.
        waitFor(() -> storedTitles().equals(Arrays.asList("Example", "Local home", "Example org", "Example net", "+")));

        // R.id.gt leaves edit mode once the looper has run a second of delayed work.
        activity.findViewById(R.id.gt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home(activity).isEditing());
    }

    @Test
    public void deletingADialInEditModeRemovesIt() throws Exception {
        MainActivity activity = HomePage.open();
        DragGridView grid = grid(activity);
        waitFor(() -> grid.getChildCount() >= 5);
        longPressFirst(activity);
        // An UP on the same cell ends the press without a move, so the order stays as bundled
        // while edit mode remains.
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();

        // Cell 3 is "Example net"; its R.id.go view removes it, so "+" follows "Example org".
        grid.getChildAt(3).findViewById(R.id.go).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("Local home", "Example", "Example org", "+"), titles(activity));
        waitFor(() -> !storedTitles().contains("Example net"));
    }
}
