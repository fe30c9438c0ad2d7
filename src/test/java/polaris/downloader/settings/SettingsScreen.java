/*
 * Test driver for the settings screen. open builds NewSettingsActivity through its whole setup,
 * runs the main looper and finds NewSettingsFragment by R.id.settings_fragment; the instance keeps
 * the controller, activity and fragment for tests to use. click, chooseItem and clickButton go
 * through the real list rows and dialog buttons, then run the looper so posted work is done before
 * the caller asserts. The static helpers also serve tests that have no screen open.
 */
package polaris.downloader.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import nova.all.video.downloader.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import polaris.downloader.settings.activity.NewSettingsActivity;
import polaris.downloader.settings.fragment.NewSettingsFragment;

/** Opens the settings screen and works it the way a user does: rows of its list, dialog buttons. */
public final class SettingsScreen {
    public final ActivityController<NewSettingsActivity> controller;
    public final NewSettingsActivity activity;
    public final NewSettingsFragment fragment;

    private SettingsScreen() {
        controller = Robolectric.buildActivity(NewSettingsActivity.class).setup();
        activity = controller.get();
        // The fragment is looked up only after idling, since a fragment transaction may still be
        // pending until the looper runs.
        idle();
        fragment = (NewSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    public static SettingsScreen open() {
        return new SettingsScreen();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run a little, so layout passes and short delays (pager scrolls) are done. */
    public static void settle() {
        // Advances the looper clock by 500 ms and runs the delayed messages that become due, where
        // idle runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds (background schedulers post back to it). */
    public static void waitFor(BooleanSupplier condition) {
        // A 5 s wall-clock limit: each round advances the looper 10 ms and sleeps 10 ms of real
        // time so background threads can post. It throws AssertionError instead of returning
        // false, so callers need no assert of their own.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public Preference preference(String key) {
        return fragment.findPreference(key);
    }

    /** Clicks the preference's row in the screen's list, as a tap does. */
    public void click(String key) {
        Preference preference = preference(key);
        // android.R.id.list is the ListView in which the fragment shows its preference rows.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matched by identity: the adapter's item must be the same Preference object that
            // findPreference returned.
            if (adapter.getItem(i) == preference) {
                // The position passed to performItemClick counts header views, while the adapter
                // index doesn't; with one header, for example, row 0 is list position 1.
                list.performItemClick(adapter.getView(i, null, list), i + list.getHeaderViewsCount(), adapter.getItemId(i));
                idle();
                return;
            }
        }
        // A key with no row, including one whose preference is null, ends up here.
        throw new AssertionError("no row for " + key);
    }

    /** The list of a list dialog, whichever AlertDialog class shows it. */
    public static ListView listOf(Dialog dialog) {
        // The two AlertDialog classes share no type for getListView and getButton, hence the
        // instanceof; any other Dialog fails with a ClassCastException.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        }
        return ((android.app.AlertDialog) dialog).getListView();
    }

    public static void chooseItem(Dialog dialog, int position) {
        ListView list = listOf(dialog);
        // Unlike click, no header offset is added: the adapter position is passed to the list
        // unchanged.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    public static void clickButton(Dialog dialog, int which) {
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    public static void clickPositive(Dialog dialog) {
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Whether a TextView under the view shows the text. */
    public static boolean showsText(View view, CharSequence text) {
        // Matches only a TextView that is itself VISIBLE; a parent's visibility is not checked.
        if (view instanceof TextView && text.toString().equals(String.valueOf(((TextView) view).getText()))) {
            return view.getVisibility() == View.VISIBLE;
        }
        // A depth-first search that returns at the first visible match, so a hidden TextView with
        // the same text doesn't end the search.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
