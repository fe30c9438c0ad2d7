/*
 * Opens downloaded files in an outside app after checking that the storage holding them is mounted
 * and that the file still exists. If either check fails, a confirm dialog is shown instead.
 * openDownload works from a download entry and can offer to act on it again, while openFile takes
 * a bare path and reports success.
 */
package polaris.downloader.view;

import android.content.ActivityNotFoundException;
import android.content.Context;

import java.io.File;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.download.DownloadEntry;
import polaris.downloader.download.DownloadTaskManager;
import polaris.downloader.utils.DownloadPathUtils;
import polaris.downloader.utils.MimeUtils;

public class DownloadFileOpener {
    public static void openDownload(Context context, boolean fromNotification, DownloadEntry item, boolean isManualDownload) {
        if (item != null) {


            DownloadTaskManager.warmUp();
            // An unmounted volume ends the call after a single-button dialog, before any File is
            // touched.
            if (!DownloadPathUtils.isPathMounted(BrowserApp.getAppContext(), item.filePath)) {
                ConfirmDialog.show(context, 0, R.string.le, R.string.bp, 0, null);
                return;
            }
            try {
                File file = new File(item.filePath);
                if (file.exists()) {
                    // Opening from an entry always uses mode 1, while openFile lets the caller
                    // choose the mode.
                    MimeUtils.openFile(context, fromNotification, file, 1);
                } else {
                    // The extra button's callback is given the entry, so a press can act on this
                    // download.
                    ConfirmDialog.show(context, 0, R.string.l9, R.string.bp, R.string.b6, new RedownloadConfirmCallback(item));
                }
            } catch (ActivityNotFoundException ignored) {
            } catch (SecurityException ignored) {
            }
        }
    }

    /**
     * Returns true only when the file exists and opening did not throw; the application context is
     * used for launching, and its dialogs show over the activity on top.
     */
    public static boolean openFile(String path, int openMode) {
        Context applicationContext = BrowserApp.getAppContext();
        if (!DownloadPathUtils.isPathMounted(BrowserApp.getAppContext(), path)) {
            ConfirmDialog.show(applicationContext, 0, R.string.le, R.string.bp, 0, null);
            return false;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                MimeUtils.openFile(applicationContext, false, file, openMode);
                return true;
            }
            // This dialog's listener does nothing, so unlike in openDownload, a press has no
            // further effect here.
            ConfirmDialog.show(applicationContext, 0, R.string.l9, R.string.bp, R.string.b6, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onClick(int button) {
                }
            });
            return false;
        } catch (ActivityNotFoundException ignored) {
        } catch (SecurityException ignored) {
        }
        // Reached only when launching threw one of the two caught exceptions.
        return false;
    }
}
