/*
 * Drives FilesListActivity under Robolectric on real files written into a download directory under
 * the app's files dir. Each test writes files, opens the activity for a category and waits for its
 * rows. It then works the row menu, the selection flow or the picture viewer, and checks the files
 * on disk. File work finishes off the main thread, so checks go through waitFor, and dialogs are
 * answered through ShadowDialog's latest dialog, so each step must open its dialog before rename
 * or confirm runs.
 */
package polaris.downloader.filesmanager.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

import nova.all.video.downloader.R;
import polaris.downloader.BrowserApp;
import polaris.downloader.browser.Hub;

/** File actions and the picture viewer on files the test writes in the download folder. */
@RunWith(RobolectricTestRunner.class)
public class FilesListActivityTest {
    /**
     * Set in setUp as the download directory; every test writes its files and checks their results
     * here.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        Hub.newFileProviderRoots();
        // the files hub is reached from the browser window
        Hub.browser();
        Context context = RuntimeEnvironment.getApplication();
        dir = new File(context.getFilesDir(), "dl");
        dir.mkdirs();
        // Pointing the app's download preference at dir is what makes the activity list the files
        // written below.
        BrowserApp.getApp().getPreferences().setDownloadDirectory(dir.getPath());
    }

    /**
     * Writes size zero bytes; the sizes differ so a file can still be told apart after a rename,
     * as y.mp4 keeping 20 bytes shows.
     */
    private File write(String name, int size) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Polls for up to 10 s. Each round runs main-looper tasks due within 20 ms of fake time and
     * then sleeps 20 ms of real time, so background threads can post their results. It throws
     * AssertionError on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * setup() takes the activity through its start lifecycle, then the call waits until R.id.g5
     * shows exactly rows children; any other count times out.
     */
    private FilesListActivity open(String category, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilesListActivity.class)
                .putExtra("file_category_index", category);
        FilesListActivity activity = Robolectric.buildActivity(FilesListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.g5);
        waitFor(() -> list.getChildCount() == rows);
        return activity;
    }

    /**
     * Searches only the attached child views by their R.id.g6 text, so the row must be laid out;
     * it throws if none matches.
     */
    private static View row(FilesListActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.g5);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.g6);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the row's menu, then picks an item as the menu's listener gets it. */
    private static void menu(View row, int item) {
        // The click on R.id.ji comes first, as a user's tap would. The item is then handed
        // straight to a new MenuItemClickListener for the row's adapter position instead of going
        // through a shown popup, and the looper is drained so whatever that posts has run.
        row.findViewById(R.id.ji).performClick();
        RecyclerView list = (RecyclerView) row.getParent();
        new MenuItemClickListener((FilesListAdapter) list.getAdapter(), list.getChildAdapterPosition(row))
                .onMenuItemClick(new RoboMenuItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rename(String text) {
        // Relies on the latest dialog being the one the menu just opened; the first EditText found
        // depth-first is filled, then the positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = find(dialog.getWindow().getDecorView());
        field.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth-first and returns null when it holds no EditText.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameDeleteAndShareFromTheRowMenu() throws IOException {
        File x = write("x.mp4", 10);
        File y = write("y.mp4", 20);
        FilesListActivity activity = open("video", 2);

        menu(row(activity, "x.mp4"), R.id.lr);
        rename("z");
        // Worked example: renaming x.mp4 to "z" keeps the extension and gives z.mp4.
        waitFor(() -> new File(dir, "z.mp4").exists());
        assertFalse(x.exists());

        RecyclerView list = activity.findViewById(R.id.g5);
        // Waits for the list to settle after the rename, since menu takes the row's adapter
        // position and a pending update could make it stale.
        waitFor(() -> list.getChildCount() == 2 && !list.hasPendingAdapterUpdates());
        menu(row(activity, "y.mp4"), R.id.mx);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared file goes out as a content URI under the app's file provider authority, not
        // as a file path.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("nova.all.video.downloader.fileprovider", stream.getAuthority());

        menu(row(activity, "y.mp4"), R.id.e4);
        confirm();
        waitFor(() -> !y.exists());
    }

    @Test
    public void emptyNameIsRefusedAndAClashingNameTakesTheNextFreeOne() throws IOException {
        File x = write("x.mp4", 10);
        File y = write("y.mp4", 20);
        FilesListActivity activity = open("video", 2);

        menu(row(activity, "x.mp4"), R.id.lr);
        rename("");
        // Nothing is awaited here: an empty name must leave x.mp4 in place straight away.
        assertTrue(x.exists());

        menu(row(activity, "x.mp4"), R.id.lr);
        rename("y");
        // Half a second of fake time lets the clashing rename run. Until it ends, either pair of
        // names still counts as two .mp4 files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // y.mp4 still holding 20 bytes shows the clash did not overwrite it.
        assertEquals(20, y.length());
        assertEquals(2, dir.list((d, n) -> n.endsWith(".mp4")).length);
        // "y" with its extension is taken, so x.mp4 becomes the next free name
        waitFor(() -> new File(dir, "y(1).mp4").exists());
        assertFalse(x.exists());
    }

    @Test
    public void aFileWithoutExtensionIsSharedWithTheFallbackTypeAndRenamedWithoutOne() throws IOException {
        File notes = write("notes", 10);
        FilesListActivity activity = open("other", 1);

        menu(row(activity, "notes"), R.id.mx);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());

        menu(row(activity, "notes"), R.id.lr);
        // Worked example: "notes" renamed to "memo" stays without an extension, since there was
        // none to keep.
        rename("memo");
        waitFor(() -> new File(dir, "memo").exists());
        assertFalse(notes.exists());
    }

    @Test
    public void selectModeDeletesSeveralFiles() throws IOException {
        File a = write("a.zip", 10);
        File b = write("b.zip", 10);
        FilesListActivity activity = open("other", 2);

        // Rows clicked after the first R.id.e0 click are the ones deleted; the second R.id.e0
        // click opens the dialog that confirm accepts.
        activity.findViewById(R.id.e0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, "a.zip").performClick();
        row(activity, "b.zip").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.e0).performClick();
        confirm();
        waitFor(() -> !a.exists() && !b.exists());
        RecyclerView list = activity.findViewById(R.id.g5);
        // A second wait, because the rows leave the list only after the deletion is reflected in
        // the adapter.
        waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void pictureViewerSwipesAndDeletes() throws IOException {
        write("p1.jpg", 10);
        write("p2.jpg", 10);
        FilesListActivity activity = open("pic", 2);

        ((RecyclerView) activity.findViewById(R.id.g5)).getChildAt(0).performClick();
        // Clicking the first row opened the viewer, picked up here as the latest dialog.
        Dialog viewer = ShadowDialog.getLatestDialog();
        ViewPager pager = viewer.findViewById(R.id.qe);
        TextView counter = viewer.findViewById(R.id.kx);
        // The counter reads position + 1 over the image count: 1/2 at first, then 2/2 after moving
        // to index 1, updated with no looper idle in between.
        assertEquals("1/2", counter.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", counter.getText().toString());

        // The path is read before deleting because the list shrinks afterwards; the delete acts on
        // the image at index 1, the one now shown.
        String shown = ((polaris.downloader.dialog.ImageViewerDialog) viewer).getImages().get(1).path;
        viewer.findViewById(R.id.e0).performClick();
        confirm();
        waitFor(() -> !new File(shown).exists());
        // The viewer's own list drops the deleted image, leaving one.
        assertEquals(1, ((polaris.downloader.dialog.ImageViewerDialog) viewer).getImages().size());
    }
}
