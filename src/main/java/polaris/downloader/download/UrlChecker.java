/*
 * Turns data: URLs into finished download rows by decoding only their size, and otherwise passes
 * resume and restart requests to the DownloadManager2 singleton by the entry's id. All
 * folder-error callbacks end in the same toast, posted to the main thread, and the inject methods
 * assign fields on the download classes directly.
 */
package polaris.downloader.download;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.DownloadPathUtils;
import polaris.downloader.utils.MimeUtils;

/**
 * Static checks and restarts of downloads: data: URLs (saved at once as Base64ImageRequest rows),
 * retries through DownloadManager2, the message for an unwritable folder, and the member setters
 * the app component uses for the download classes.
 */
public class UrlChecker {

    /**
     * A data: URL carries its bytes, so its row is complete when stored.
     */
    public static boolean isCompleted(String url) {
        // Only the prefix is tested, and the test is case-sensitive, so "DATA:..." does not count
        // as complete.
        return url != null && url.startsWith("data:");
    }

    public static boolean isSpecialUrl(String url) {
        // A data: URL is the only special kind, so this is the same test as isCompleted.
        return isCompleted(url);
    }

    /**
     * Saves a "data:<mime>;base64,<data>" URL in the download folder as an already complete
     * download.
     */
    public static void handleSpecialUrl(Activity activity, String url, String userAgent, String referer) {
        // The first comma ends the header: for "data:image/png;base64,iVBOR..." the header is
        // "data:image/png;base64".
        int comma = url.indexOf(',');
        // A data URL with no comma, or one that is not Base64, is dropped silently; nothing is
        // queued and no message is shown.
        if (comma < 0 || !url.substring(0, comma).endsWith(";base64")) {
            return;
        }
        // Keeps the text between "data:" and ";base64", so the example gives "image/png"; a header
        // such as "data:image/png;charset=x;base64" keeps "image/png;charset=x".
        String mime = url.substring("data:".length(), comma - ";base64".length());
        // The size is the number of decoded bytes, not the length of the Base64 text;
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception
        // leaves this method.
        long size = Base64.decode(url.substring(comma + 1), Base64.DEFAULT).length;
        // ext is null for an unknown mime, and the file name then has no extension.
        String ext = MimeUtils.extensionFromMimeType(mime);
        String dir = DownloadPathUtils.resolveDownloadDir("");
        // The name is "image_" plus the current milliseconds plus the extension, e.g.
        // "image_123.png", and findAvailableName is asked to avoid a clash in dir.
        String name = DownloadPathUtils.findAvailableName("image_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext), dir);
        Base64ImageRequest request = new Base64ImageRequest(url, dir + name, mime, size, referer);
        // Goes through the task manager like any other request; isCompleted marks the row as done
        // because the URL carries its own bytes.
        DownloadManager2.getInstance().taskManager.enqueueRequest(request);
    }

    /**
     * After the user allowed mobile data: the download goes on.
     */
    public static void check(DownloadEntry entry) {
        // Same resume by id as retry and startDownload.
        DownloadManager2.getInstance().resumeTask(entry.id);
    }

    public static void retry(DownloadEntry entry, Activity activity) {
        // The activity is not needed: this is a resume by id, unlike retryDownload, which
        // restarts.
        DownloadManager2.getInstance().resumeTask(entry.id);
    }

    public static void startDownload(DownloadEntry entry) {
        DownloadManager2.getInstance().resumeTask(entry.id);
    }

    /**
     * Starts the download over from byte 0.
     */
    public static void retryDownload(DownloadEntry entry) {
        // Uses restartTask, not the resumeTask of the methods above.
        DownloadManager2.getInstance().restartTask(entry.id);
    }

    /**
     * Starts the download over, saving it into folder under its own name.
     */
    public static void retryInFolder(DownloadEntry entry, String folder) {
        // The entry's own fileName is joined to folder, so "a.mp4" in "/sdcard/Movies" becomes
        // "/sdcard/Movies/a.mp4".
        String path = new java.io.File(folder, entry.fileName).getPath();
        ContentValues values = new ContentValues();
        values.put("file", path);
        // The stored row and the in-memory task both get the new path before the restart, so the
        // restarted download runs with it in both places.
        DownloadDatabase.getInstance().update(entry.id, values, null);
        DownloadManager2.getInstance().setTaskPath(entry.id, path);
        DownloadManager2.getInstance().restartTask(entry.id);
    }

    public static void onFolderNotWritable() {
        showFolderMessage();
    }

    public static void onPathNotWritable() {
        showFolderMessage();
    }

    public static void onPathUnavailable() {
        showFolderMessage();
    }

    /**
     * All three folder errors show this same single message.
     */
    private static void showFolderMessage() {
        // Posting to the main looper lets these methods be called from any thread, since a toast
        // needs the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not depend on an Activity still
                // being alive.
                Toast.makeText(BrowserApp.getAppContext(), R.string.ey, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A file name is valid when it is not blank and has none of \ / : * ? " < > |.
     */
    public static boolean isValidFileName(String name) {
        // The trim test catches names made only of spaces, which TextUtils.isEmpty lets through.
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return false;
        }
        // The nine characters are checked in turn and the first hit rejects the name, e.g.
        // "a:b.mp4".
        for (char c : "\\/:*?\"<>|".toCharArray()) {
            if (name.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static void injectSettings(DownloadManager2 manager, UserPreferences settings) {
        // These setters write the target's fields directly with no checks, so a null argument
        // leaves the field null.
        manager.settings = settings;
    }

    public static void injectSettings(DownloadTaskManager manager, UserPreferences settings) {
        manager.settings = settings;
    }

    public static void injectSettings(DownloadStartListener listener, UserPreferences settings) {
        listener.settings = settings;
    }

    public static void injectDownloadInfoBuilder(DownloadStartListener listener, DownloadInfoBuilder builder) {
        listener.downloadInfoBuilder = builder;
    }

    public static void injectSniffer(DownloadStartListener listener, Object sniffer) {
        // sniffer and database are typed Object here, so any value is accepted without a
        // compile-time check.
        listener.sniffer = sniffer;
    }

    public static void injectDatabase(DownloadStartListener listener, Object database) {
        listener.database = database;
    }
}
