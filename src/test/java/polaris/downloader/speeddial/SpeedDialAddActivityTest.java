/*
 * Exercises SpeedDialAddActivity as it is reached from the home page grid. Each test opens the
 * home page through HomePage, starts the add screen from the grid's last cell, and adds an entry
 * either by typing a title and address or by tapping a history row. It then checks the toast, the
 * titles on the home page and, by polling, the titles stored. BUNDLED is the grid as it starts, so
 * an equal list proves nothing was added.
 */
package polaris.downloader.speeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static polaris.downloader.home.view.HomePage.titles;
import static polaris.downloader.home.view.HomePage.storedTitles;
import static polaris.downloader.home.view.HomePage.waitFor;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import polaris.downloader.MainActivity;
import polaris.downloader.browser.Hub;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.home.view.HomePage;

/**
 * A speed dial added from the history tab or typed on the custom tab; an empty or present
 * address is refused with its message; only a history row whose page is on the home page shows
 * the added icon, also when scrolled rows are reused.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialAddActivityTest {
    /**
     * Four bundled cells plus the trailing "+" cell. Index 4 of this list is the cell that openAdd
     * clicks.
     */
    private static final List<String> BUNDLED = Arrays.asList("Local home", "Example", "Example org", "Example net", "+");

    private static SpeedDialAddActivity openAdd(MainActivity browser) {
        // the grid's "Add" cell starts the screen
        HomePage.grid(browser).performItemClick(null, 4, 4);
        // Robolectric only records the start, so the target class is checked here and the activity
        // is then built by hand.
        assertEquals(SpeedDialAddActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(SpeedDialAddActivity.class).setup().get();
    }

    private static void typeAndAdd(SpeedDialAddActivity add, String title, String url) {
        ((EditText) add.findViewById(R.id.f1)).setText(title);
        ((EditText) add.findViewById(R.id.f2)).setText(url);
        // The idle after the click lets the add and its toast, both posted to the main looper,
        // happen before the checks.
        add.findViewById(R.id.bx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(int resId) {
        // Messages are compared through the app's own string resources, so the tests do not depend
        // on the wording.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void aTypedAddressAddsACell() throws Exception {
        MainActivity browser = HomePage.open();
        SpeedDialAddActivity add = openAdd(browser);

        typeAndAdd(add, "Typed", "http://127.0.0.1/typed");

        // The typed cell goes in before the "+" cell, which always stays last.
        assertEquals(text(R.string.mo), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Local home", "Example", "Example org", "Example net", "Typed", "+"), titles(browser));
        // The stored list updates after the grid does, so it is polled rather than read once.
        waitFor(() -> storedTitles().contains("Typed"));
    }

    @Test
    public void aVisitedPageAddsACellFromTheHistoryTab() throws Exception {
        HistoryRepository history = Hub.history();
        history.visitHistoryEntry("http://127.0.0.1/visited", "Visited").blockingAwait();
        MainActivity browser = HomePage.open();
        SpeedDialAddActivity add = openAdd(browser);
        RecyclerView list = add.findViewById(R.id.i9);
        // The history list binds its rows after the screen opens, so the test waits until row 0
        // exists.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        // The one visited entry is row 0, and the click on its R.id.ji view adds it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ji).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(text(R.string.mo), ShadowToast.getTextOfLatestToast());
        assertTrue(titles(browser).contains("Visited"));
        waitFor(() -> storedTitles().contains("Visited"));
    }

    @Test
    public void aRowRecycledFromAnEntryOnTheHomePageShowsTheAddIconAgain() throws Exception {
        HistoryRepository history = Hub.history();
        // Thirty entries make the list taller than the screen, so scrolling will reuse row views.
        for (int i = 0; i < 30; i++) {
            history.visitHistoryEntry("http://127.0.0.1/page" + i, "Page " + i).blockingAwait();
        }
        // The pause makes the example.com visit strictly later than the rest. The test expects
        // that entry as row 0, and it is the one already in BUNDLED as "Example".
        Thread.sleep(5);
        history.visitHistoryEntry("http://example.com/", "Example").blockingAwait();
        SpeedDialAddActivity add = openAdd(HomePage.open());
        RecyclerView list = add.findViewById(R.id.i9);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0 is on the home page and shows R.drawable.c6.
        assertEquals(R.drawable.c6, actionIcon(list.findViewHolderForAdapterPosition(0).itemView));

        // only the first row's entry is on the home page
        for (int step = 0; step < 10; step++) {
            // Ten scrolls of 100 px rebind views that showed row 0. Every row past 0 must show
            // btn_promo even in such a reused view.
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                // The position > 0 test skips row 0 and also skips children without an adapter
                // position (-1).
                if (list.getChildAdapterPosition(list.getChildAt(i)) > 0) {
                    assertEquals(R.drawable.btn_promo, actionIcon(list.getChildAt(i)));
                }
            }
        }
    }

    private static int actionIcon(android.view.View row) {
        // The resource id the drawable was created from lets icons be compared as plain ints.
        return shadowOf(((ImageView) row.findViewById(R.id.az)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anEmptyAddressIsRefused() throws Exception {
        MainActivity browser = HomePage.open();
        SpeedDialAddActivity add = openAdd(browser);

        typeAndAdd(add, "Nothing", "");

        assertEquals(text(R.string.dg), ShadowToast.getTextOfLatestToast());
        // An empty address shows R.string.dg and leaves the grid exactly as bundled.
        assertEquals(BUNDLED, titles(browser));
    }

    @Test
    public void anAddressAlreadyOnTheHomePageIsRefused() throws Exception {
        MainActivity browser = HomePage.open();
        SpeedDialAddActivity add = openAdd(browser);

        typeAndAdd(add, "Again", "http://example.com/");

        // A duplicate shows the same R.string.mo as a success does. Only the unchanged grid tells
        // the two cases apart.
        assertEquals(text(R.string.mo), ShadowToast.getTextOfLatestToast());
        assertEquals(BUNDLED, titles(browser));
    }
}
