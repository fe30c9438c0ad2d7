/*
 * Gives the hub tests their shared steps. They build the browser window and the files hub through
 * Robolectric, poll the main looper while database or network work finishes on other threads, and
 * drive popup menus, recycler rows and dialogs. Each helper that sets off work ends by idling the
 * main looper, so a test can assert straight after the call. waitFor is the helper to use when the
 * result is posted later from another thread. newFileProviderRoots clears static state that
 * outlives each test's application, and history hands back the repository from the app's own
 * component rather than a second one.
 */
package polaris.downloader.browser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import polaris.downloader.BrowserApp;
import polaris.downloader.MainActivity;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.search.SearchEngineSettings;
import polaris.downloader.view.LightningView;

/**
 * What the hub's tests share: the browser window behind the hub, the hub opened as the program
 * opens it, waiting for database work done off the main thread, and the popup menus and dialogs.
 */
public final class Hub {
    /**
     * Holds only static helpers; the private constructor keeps the class from being instantiated.
     */
    private Hub() {
    }

    /**
     * The app's own history, the one its start already reads off the main thread: a second
     * helper on the same file could race that first read to create the table.
     */
    public static HistoryRepository history() {
        // The fresh SearchEngineSettings only carries fields: the app component injects them, and
        // the history repository is read back from it, so the test gets the one the app's graph
        // provides.
        SearchEngineSettings settings = new SearchEngineSettings();
        ((DaggerAppComponent) BrowserApp.requireAppComponent()).injectSearchEngineSettings(settings);
        return settings.historyRepository;
    }

    public static String lastLoadedUrl(BrowserActivity activity) {
        // The URL comes from Robolectric's shadow of the current tab's WebView; it stays null
        // until the tab has been asked to load something, which browser() polls for.
        LightningView tab = activity.getTabsManager().getCurrentTab();
        return shadowOf(tab.getWebView()).getLastLoadedUrl();
    }

    /** FileProvider keeps the folders of the first app it served; a test's new app gets its own. */
    public static void newFileProviderRoots() throws ReflectiveOperationException {
        // Reflection on the private static field sCache; a missing field raises
        // NoSuchFieldException, which the throws clause passes on to the test.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The browser window, once its first tab has loaded the home page, gone behind the hub. */
    public static MainActivity browser() {
        // setup() runs create, start, postCreate, resume and visible, so the window has built its
        // first tab by the time it returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The home page is loaded after setup returns, so this polls, for about five seconds at
        // most, until the shadow WebView records a URL.
        waitFor(() -> lastLoadedUrl(activity) != null);
        // Pausing and stopping imitates the window going to the background when the hub opens over
        // it; the activity object stays usable for the test.
        controller.pause().stop();
        return activity;
    }

    /** The hub on the page and sub-page the extras name, as a notification or the window starts it. */
    public static FilesActivity hub(int tabIndex, int subIndex) {
        // TAB_INDEX picks the hub's pager page and SUB_INDEX the page inside it; for example,
        // hub(2, 1) opens page 2 with its inner pager on 1, as FilesActivityTest asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilesActivity.class)
                .putExtra("TAB_INDEX", tabIndex).putExtra("SUB_INDEX", subIndex);
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, intent).setup().get();
        // Idles the main looper so that work posted during the hub's creation has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (database work runs on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of a 10 ms sleep, about five seconds in all; the condition is tested
        // before each round, so a condition that already holds returns without sleeping.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                // The sleep gives the other threads time to post their results, and the idle after
                // it runs what they posted to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test as an assertion instead of leaving the wait half
                // done.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last check after the loop, so that a timeout fails as an assertion instead of
        // returning silently.
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the given view in each row the list shows. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        // A RecyclerView creates child views only during layout, so it is measured and laid out at
        // a fixed 480 by 1600 first; only the rows that fit that height are returned, not every
        // adapter item.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must hold a TextView with textId; a row without one makes this throw.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Picks the item at position in the popup menu shown last. */
    public static void clickPopupItem(int position) {
        // Robolectric records the latest PopupWindow the application showed; the menu's items sit
        // in a ListView somewhere inside its content view, which findList searches for.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView list = findList(popup.getContentView());
        assertNotNull(list);
        // The item view comes fresh from the adapter rather than from the list's children, so the
        // click works even though the popup list was never laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first ListView, starting with the view itself; it returns null
     * when there is none, which clickPopupItem turns into an assertion failure.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog shown last. */
    public static AlertDialog latestDialog() {
        // The cast throws ClassCastException if the latest dialog is not an appcompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        // Idling after the click runs whatever the button's handler posted to the main looper.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
