/*
 * Test helpers that bring the browser's home page up in a known state and read what it shows. open
 * waits for work already queued on HandlerManager thread 2 and on the main looper. It then nulls
 * the static instance fields of TaskDispatcher and TaskHub by reflection and re-inits TaskHub with
 * this run's application. Only after that is MainActivity built, so its grid reads the freshly
 * seeded store. waitFor polls a condition while running the main looper; titles reads the grid's
 * adapter and storedTitles reads the repository, and both turn the add action into "+" so the two
 * lists compare with equals.
 */
package polaris.downloader.home.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import nova.all.video.downloader.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import polaris.downloader.MainActivity;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.home.shortcut.ShortcutItem;
import polaris.downloader.task.TaskHub;
import polaris.downloader.task.dispatch.TaskDispatcher;
import polaris.downloader.utils.HandlerManager;
import polaris.downloader.view.LightningView;
import polaris.downloader.view.draggrid.DragGridAdapter;
import polaris.downloader.view.draggrid.DragGridView;

/** The browser window with its home page, for the home page's tests. */
public final class HomePage {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private HomePage() {
    }

    /**
     * Polls up to 500 rounds, each sleeping 10 ms and running due main-looper messages, which
     * gives background work about 5 s to post back; the final assertTrue fails the test if the
     * condition still does not hold.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A browser window whose home page shows the speed dials as stored: the bundled ones, once the
     * task hub an earlier test of this run left has been replaced by one of this run's app, as
     * HomeDataManager.init starts it.
     */
    public static MainActivity open() throws Exception {
        // The latch counts down only after everything queued earlier on thread 2 has run, so a
        // write left over from a previous test can't land after the hub is replaced.
        CountDownLatch drained = new CountDownLatch(1);
        HandlerManager.postToThread(2, drained::countDown, 0L);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Both singletons are dropped so that getInstance builds new ones bound to this run's
        // application instead of a previous test's.
        clear(TaskDispatcher.class, "instance");
        clear(TaskHub.class, "instance");
        TaskHub.getInstance().init(RuntimeEnvironment.getApplication());
        // Waits until init has written at least five entries, so the activity below never reads a
        // half-seeded store.
        waitFor(() -> storedTitles().size() >= 5);

        // Built only after the store is seeded, so the grid's first read already gets the stored
        // dials.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter arrives asynchronously; waiting until the grid matches storedTitles means
        // the page shows exactly the store's order.
        waitFor(() -> grid(activity).getAdapter() != null && titles(activity).equals(storedTitles()));
        return activity;
    }

    /**
     * Sets a static field to null; passing null as the target works only because the field is
     * static.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static HomeView home(BrowserActivity activity) {
        return activity.findViewById(R.id.home_view);
    }

    public static DragGridView grid(BrowserActivity activity) {
        return activity.findViewById(R.id.nb);
    }

    /**
     * Mirrors storedTitles cell by cell, with the add cell as "+", so the shown and stored lists
     * can be compared directly.
     */
    public static List<String> titles(BrowserActivity activity) {
        DragGridAdapter adapter = (DragGridAdapter) grid(activity).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ShortcutItem item = adapter.getItemAt(i);
            titles.add(item.isAddAction() ? "+" : item.title);
        }
        return titles;
    }

    /** The speed dials as stored, in their order. */
    public static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (ShortcutItem item : TaskHub.getInstance().getLoader().queryItems(false)) {
            titles.add(item.isAddAction() ? "+" : item.title);
        }
        return titles;
    }

    /**
     * Reads the URL last handed to the current tab's WebView through its Robolectric shadow, so it
     * reflects a load call rather than a rendered page.
     */
    public static String lastLoadedUrl(BrowserActivity activity) {
        LightningView tab = activity.getTabsManager().getCurrentTab();
        return shadowOf(tab.getWebView()).getLastLoadedUrl();
    }
}
