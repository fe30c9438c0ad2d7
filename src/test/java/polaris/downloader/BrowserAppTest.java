/*
 * Checks BrowserApp's start-up on the application Robolectric creates. The first start imports the
 * bundled bookmarks into an empty store and clears the import flag. A later start with the flag
 * set again leaves a store that is not empty alone. A language index picks the locale that the
 * application and each BaseActivity use. The bookmark import finishes after the start returns, so
 * counts are polled rather than read once.
 */
package polaris.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import polaris.downloader.base.BaseActivity;
import polaris.downloader.database.bookmark.BookmarkStoreImpl;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.ToastUtils;

/**
 * The application start and the app language, through the BrowserApp that Robolectric
 * starts from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserAppTest {
    /** Lines of res/raw/a, the bundled bookmarks. */
    private static final long BUNDLED_BOOKMARKS = 4;

    /**
     * Polls the bookmark store up to 100 times, 50 ms apart (about 5 seconds), and returns the
     * last count seen, so a failing assert reports the count actually reached rather than a bare
     * timeout.
     */
    private static long awaitCount(BrowserApp app, long expected) throws InterruptedException {
        long count = -1;
        for (int i = 0; i < 100; i++) {
            count = (Long) ((BookmarkStoreImpl) app.getBookmarks()).count();
            if (count == expected) {
                break;
            }
            Thread.sleep(50);
        }
        return count;
    }

    @Test
    public void freshInstallImportsTheBundledBookmarksOnce() throws Exception {
        // Robolectric has already run the first start when the test begins, so the import may
        // still be under way and the count is awaited.
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        assertEquals(BUNDLED_BOOKMARKS, awaitCount(app, BUNDLED_BOOKMARKS));
        UserPreferences preferences = app.getPreferences();
        assertFalse(preferences.shouldImportBookmarks());
        assertTrue(preferences.getLastSyncTime() > 0);

        // a second start finds the flag cleared and imports nothing
        app.onCreate();
        // awaitCount stops as soon as it sees 4, so this fixed pause gives a second import, if one
        // started, time to add rows before the count is read.
        Thread.sleep(300);
        assertEquals(BUNDLED_BOOKMARKS, awaitCount(app, BUNDLED_BOOKMARKS));
    }

    @Test
    public void importSkipsAStoreThatIsNotEmpty() throws Exception {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        assertEquals(BUNDLED_BOOKMARKS, awaitCount(app, BUNDLED_BOOKMARKS));
        // The import flag is set again by hand in the "settings" preferences, so the next onCreate
        // can only decide from the store's contents; with 4 rows present it must add nothing and
        // clear the flag again.
        app.getSharedPreferences("settings", 0).edit().putBoolean("bookmark_import_pending", true).commit();

        app.onCreate();
        Thread.sleep(300);

        assertEquals(BUNDLED_BOOKMARKS, awaitCount(app, BUNDLED_BOOKMARKS));
        assertFalse(app.getPreferences().shouldImportBookmarks());
    }

    @Test
    public void languageIndexAppliesItsLocaleAndZeroRestoresTheSystems() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        Locale system = ToastUtils.getSystemLocale();

        // Index 2 gives Japanese and index 0 the system locale, as the asserts show;
        // onConfigurationChanged is the call that applies the stored index to the application's
        // resources.
        ToastUtils.getInstance(app).setLanguageIndex(2);
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(Locale.JAPANESE, app.getResources().getConfiguration().locale);

        ToastUtils.getInstance(app).setLanguageIndex(0);
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(system, app.getResources().getConfiguration().locale);
    }

    @Test
    public void anActivityStartsInTheChosenLanguage() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        // Index 1 gives English; it is stored before the activity is built so that BaseActivity
        // applies it when it attaches.
        ToastUtils.getInstance(app).setLanguageIndex(1);

        // every screen of the app attaches through BaseActivity
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();

        assertEquals(Locale.ENGLISH, activity.getResources().getConfiguration().locale);
    }
}
