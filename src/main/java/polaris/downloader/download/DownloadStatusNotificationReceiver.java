/*
 * Receives download-notification broadcasts and acts on the tapped task. onReceive collapses the
 * status bar, then either passes a task id to handleNotificationClick or opens FilesActivity on
 * tab 1. handleNotificationClick looks the task up in DownloadManager2 and branches on its status:
 * it pauses, deletes, retries, prompts through a dialog or opens the file. The two prompt methods
 * show a confirmation dialog only when off Wi-Fi for URLs not in StringRegistry; otherwise they
 * act at once. registerClickReceiver must run before onReceive can get any of these actions.
 */
package polaris.downloader.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.io.File;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.download.network.StringRegistry;
import polaris.downloader.download.notification.DownloadNotifier;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.view.DownloadFileOpener;

public class DownloadStatusNotificationReceiver extends BroadcastReceiver {
    public DownloadStatusNotificationReceiver() {
    }

    /**
     * Handle a click on a download notification, depending on the task's status: pause it,
     * retry it, or open the file once it is complete.
     */
    public void handleNotificationClick(Context context, long id) {
        // Unknown ids are ignored, with no dialog and no change of state.
        DownloadEntry downloadTask = DownloadManager2.getInstance().getEntry(id);
        if (downloadTask == null) {
            return;
        }
        // Read once, before the switch; the pause branches use it so that a task which is not
        // running is left alone.
        boolean downloading = DownloadManager2.getInstance().isDownloading(id);
        // Status values other than 1, 2, 4, 8 and 16 fall through with no action.
        switch (downloadTask.status) {
            case 1:
                if (downloading) {
                    DownloadManager2.getInstance().pauseTask(downloadTask.id);
                }
                break;
            case 2:
                // Error code 3 returns before the pause check, so such a task is never paused from
                // here.
                if (downloadTask.errorCode == 3) {
                    return;
                }
                if (downloading) {
                    DownloadManager2.getInstance().pauseTask(downloadTask.id);
                }
                break;
            case 4:
                // Codes 11, 12 and 13 pause the task even when isDownloading is false, and skip
                // every check below.
                if (downloadTask.errorCode == 12
                        || downloadTask.errorCode == 11
                        || downloadTask.errorCode == 13
                        ) {
                    DownloadManager2.getInstance().pauseTask(downloadTask.id);
                    return;
                }

                if (!canAccessDownloadDir(downloadTask)) {
                    return;
                }
                // Without a network, the task is deleted rather than restarted.
                if (!StorageNetworkUtils.isNetworkConnected(context)) {
                    DownloadManager2.getInstance().deleteTask(downloadTask.id);
                    return;
                }

                promptBeforeOpen(downloadTask);
                break;
            case 8:
                AnalyticsTracker.getInstance().logEventWithParams(
                        "notification_complete_click", null);
                // The notification is cancelled and the shade collapsed before the file is opened.
                DownloadNotifier.cancel(id);
                DownloadFormat.collapseStatusBar(context);
                DownloadFileOpener.openDownload(context,
                        true, downloadTask, false);
                break;
            case 16: {
                if (!canAccessDownloadDir(downloadTask)) {
                    return;
                }
                // Trace: code 1008 while offline retries at once, and while online asks first. Any
                // other code while offline deletes the task. Code 1003 with a folder path retries
                // in that folder, 1001 asks before retrying, and anything else goes through
                // promptBeforeOpen.
                int errorCode = downloadTask.errorCode;
                boolean networkConnected = StorageNetworkUtils.isNetworkConnected(context);
                if (errorCode != 1008) {
                    if (!networkConnected) {
                        DownloadManager2.getInstance().deleteTask(downloadTask.id);
                        return;
                    }

                    if (downloadTask.errorCode == 1003
                            && !TextUtils.isEmpty(downloadTask.folderPath)
                            ) {
                        UrlChecker.retryInFolder(downloadTask, downloadTask.folderPath);
                        return;
                    }

                    if (downloadTask.errorCode == 1001) {
                        promptBeforeDownload(downloadTask);
                        return;
                    }
                    promptBeforeOpen(downloadTask);

                } else {
                    if (!networkConnected) {
                        UrlChecker.retryDownload(downloadTask);
                        return;
                    }

                    promptBeforeDownload(downloadTask);
                }
                break;
            }
        }

    }

    /**
     * Off Wi-Fi, for a URL not listed in StringRegistry, this asks before restarting; on Wi-Fi or
     * for a listed URL it calls restartDownload directly. If BrowserActivity is null or finishing,
     * nothing happens at all, not even a restart.
     */
    public void promptBeforeOpen(DownloadEntry downloadTask) {
        if (!StorageNetworkUtils.isWifiConnected(BrowserApp.getAppContext())
                && !StringRegistry.getInstance().contains(downloadTask.url)) {
            Activity activity = BrowserActivity.getInstance();
            if (activity == null || activity.isFinishing())
                return;

            DialogHelper.showDialog(activity,
                    R.string.la,
                    null,
                    R.string.b9,
                    R.string.br,
                    new RestartConfirmListener(downloadTask),
                    new NoOpClickListener(), new NoOpCancelListener()
            );
        } else {
            restartDownload(downloadTask);
        }

    }

    /**
     * Uses the same gate as promptBeforeOpen, but the direct path calls UrlChecker.retryDownload
     * and the dialog gets a RetryConfirmListener. It checks only that BrowserActivity exists, not
     * whether it is finishing, and does nothing when it is null.
     */
    public void promptBeforeDownload(DownloadEntry downloadTask) {
        if (!StorageNetworkUtils.isWifiConnected(BrowserApp.getAppContext())
                && !StringRegistry.getInstance().contains(downloadTask.url)) {
            if (BrowserActivity.getInstance() != null) {
                DialogHelper.showDialog(BrowserActivity.getInstance(),
                        R.string.la,
                        null,
                        R.string.b9,
                        R.string.br,
                        new RetryConfirmListener(downloadTask),
                        new IgnoreClickListener(), new IgnoreCancelListener()
                );
            }

        } else {
            UrlChecker.retryDownload(downloadTask);
        }
    }

    /**
     * Checks whether the task's folder, or else the browser's current folder, is writable.
     *
     * @param entry
     * @return
     */
    private boolean canAccessDownloadDir(DownloadEntry entry) {
        // An empty path returns false without calling onFolderNotWritable, so the caller stops
        // silently.
        if (TextUtils.isEmpty(entry.filePath)) {
            return false;
        }
        String filePath = new File(entry.filePath).getParent();
        boolean canWrite = false;
        try {
            // The third argument is true here and in the fallback check. A FileAccessException
            // from either check is logged and counted as not writable.
            canWrite = BrowserHelpersKt.canWriteFilePath(filePath, null, true);
            if (canWrite) {
                return true;
            }
            String curFolder = BrowserActivity.getInstance() == null ? null : BrowserActivity.getInstance().getBrowserFragment().getCurrentFolder();
            if (curFolder != null) {
                canWrite = BrowserHelpersKt.canWriteFilePath(curFolder, null, true);
            }
            if (canWrite) {
                return true;
            }
        } catch (FileAccessException e) {
            e.printStackTrace();
        }
        // Reached whenever neither folder passed, including after an exception.
        UrlChecker.onFolderNotWritable();
        return false;
    }

    /**
     * Registers the three actions onReceive handles.
     */
    public void registerClickReceiver(Context context) {

        // The caller that registers this instance with a Context must also unregister it from that
        // same Context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("polaris.view.videodownloader.intent.action.download_nofity_onclick");
        intentFilter.addAction("polaris.view.videodownloader.intent.action.open_download_activity");
        intentFilter.addAction("polaris.view.videodownloader.intent.action.download_nofity_not_done_onclick");
        context.registerReceiver(this, intentFilter);
    }

    /**
     * A task that is already running is deleted through deleteTask; only a task that is not
     * running goes to UrlChecker.startDownload.
     */
    public void restartDownload(DownloadEntry downloadTask) {
        if (DownloadManager2.getInstance().isDownloading(downloadTask.id)) {
            DownloadManager2.getInstance().deleteTask(downloadTask.id);
        } else {
            UrlChecker.startDownload(downloadTask);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Collapsed for every intent before its action is inspected, including actions not matched
        // below.
        DownloadFormat.collapseStatusBar(context);
        if ("polaris.view.videodownloader.intent.action.download_nofity_onclick".equals(intent.getAction())) {
            if (intent.hasExtra("download_notification_status_key_id")) {
                // The id is read as an int, with -1 marking a missing value. A valid id widens to
                // the long that handleNotificationClick takes.
                int downloadID = intent.getIntExtra("download_notification_status_key_id", -1);
                if (downloadID != -1) {
                    handleNotificationClick(context, downloadID);
                }
            }
        } else if("polaris.view.videodownloader.intent.action.open_download_activity".equals(intent.getAction())){
            Intent filesActivityIntent = new Intent(context, FilesActivity.class);
            // REORDER_TO_FRONT brings an existing FilesActivity forward instead of stacking a new
            // one; the extra selects tab index 1.
            filesActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            filesActivityIntent.putExtra("TAB_INDEX", 1);
            // A failed start is logged and dropped, so the broadcast does not throw.
            try {
                context.startActivity(filesActivityIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if("polaris.view.videodownloader.intent.action.download_nofity_not_done_onclick".equals(intent.getAction())){
            // Handled the same way as the open_download_activity action above.
            Intent filesActivityIntent = new Intent(context, FilesActivity.class);
            filesActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            filesActivityIntent.putExtra("TAB_INDEX", 1);
            try {
                context.startActivity(filesActivityIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
