/*
 * Robolectric tests of LocationSelectionActivity. openAt stores a folder as the download directory
 * in UserPreferences and builds the activity, whose R.id.gi list holds File entries. tapFolder
 * clicks the row with a given name, and R.id.ky confirms the choice. A folder that is a directory
 * becomes the new download folder and the activity finishes. One turned into a plain file after it
 * was tapped leaves the setting unchanged, keeps the activity open and shows a dialog containing
 * R.string.ev.
 */
package polaris.downloader.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import polaris.downloader.BrowserApp;
import polaris.downloader.download.DownloadUtils;
import polaris.downloader.settings.SettingsScreen;

/** The folder picker under the default download folder. */
@RunWith(RobolectricTestRunner.class)
public class LocationSelectionActivityTest {

    private static File defaultDir() {
        // mkdirs returns false when the folder already exists, so isDirectory is tried first; the
        // test fails only if neither holds.
        File dir = new File(DownloadUtils.getDefaultDownloadPath(RuntimeEnvironment.getApplication(), true));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        return dir;
    }

    private static LocationSelectionActivity openAt(File dir) {
        ((BrowserApp) RuntimeEnvironment.getApplication()).getPreferences().setDownloadDirectory(dir.getPath());
        return Robolectric.buildActivity(LocationSelectionActivity.class).setup().get();
    }

    private static void tapFolder(LocationSelectionActivity activity, String name) {
        ListView list = activity.findViewById(R.id.gi);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are File objects, matched by their last name segment only.
            if (((File) adapter.getItem(i)).getName().equals(name)) {
                // The view made by getView is clicked directly, so the row's own click handling
                // runs and not the ListView's item listener.
                adapter.getView(i, null, list).performClick();
                SettingsScreen.idle();
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void chosenFolderBecomesTheDownloadFolder() {
        File root = defaultDir();
        File a = new File(root, "A");
        File b = new File(root, "B");
        // mkdirs or isDirectory, so folders left by an earlier test don't fail the setup.
        assertTrue(a.mkdirs() || a.isDirectory());
        assertTrue(b.mkdirs() || b.isDirectory());
        LocationSelectionActivity activity = openAt(root);

        tapFolder(activity, "A");
        activity.findViewById(R.id.ky).performClick();

        // pathStore is read directly, and it must hold A's full path.
        assertEquals(a.getPath(), activity.pathStore.getDownloadDirectory());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderThatCannotBeWrittenIsRefused() {
        File root = defaultDir();
        File gone = new File(root, "Gone");
        assertTrue(gone.mkdirs() || gone.isDirectory());
        LocationSelectionActivity activity = openAt(root);
        tapFolder(activity, "Gone");
        // the folder is replaced by a file while the picker shows it
        assertTrue(gone.delete());
        try {
            // createNewFile returns false when the file already exists, so a leftover file fails
            // the test here.
            assertTrue(gone.createNewFile());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }

        activity.findViewById(R.id.ky).performClick();
        SettingsScreen.idle();

        // The folder stays root, the activity stays open and the refusal dialog shows R.string.ev
        // somewhere in its window.
        assertEquals(root.getPath(), activity.pathStore.getDownloadDirectory());
        assertFalse(activity.isFinishing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        View content = refusal.getWindow().getDecorView();
        assertTrue(SettingsScreen.showsText(content, activity.getString(R.string.ev)));
        // Removes the file so that a later run can make "Gone" a folder again.
        gone.delete();
    }
}
