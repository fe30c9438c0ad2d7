/*
 * Builds and posts a custom-layout notification for each download as progress and status callbacks
 * arrive. Each callback looks up the DownloadEntry in DownloadManager2, builds a fresh
 * Notification through buildNotification, then sets the title, subtitle, status icon, one of three
 * progress bars and the click targets before posting it. startTimes, keyed by the id as a decimal
 * string, keeps the notification time fixed across progress updates; status 2 resets it and
 * onTasksRemoved drops it. speedSamples averages recent speeds for the title, and every notify and
 * cancel uses the same id offset.
 */
package polaris.downloader.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.download.DownloadEntry;
import polaris.downloader.download.DownloadFormat;
import polaris.downloader.download.DownloadManager2;
import polaris.downloader.download.callback.DownloadCallback;

/**
 * Shows one custom RemoteViews notification per download, with id download id + 4096.
 * updateProgress refreshes progress and updateStatus handles state changes.
 */
public class DownloadNotifier implements DownloadCallback {
    /**
     * Fetched once when the class loads, so the application context from BrowserApp must already
     * exist by then.
     */
    static NotificationManager notificationManager = (NotificationManager) BrowserApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * True when the build host name contains either of two substrings, ignoring case; it switches
     * the in-layout icon to the platform download icons.
     */
    private static final boolean isCustomRom = null != Build.HOST && (Build.HOST.toLowerCase().contains("cyanogenmod") || Build.HOST.toLowerCase().contains("exodus"));

    private Context context;
    /**
     * Keyed by the id as a decimal string, so status 2 and removal can find the time that progress
     * updates reuse.
     */
    private final Map<String, Long> startTimes;
    /**
     * Holds up to five recent speeds for smoothSpeed. Every updateStatus call clears it.
     */
    private LinkedList<Long> speedSamples;

    public DownloadNotifier() {
        this.context = BrowserApp.getAppContext();
        this.startTimes = new ConcurrentSkipListMap<>();
        this.speedSamples = new LinkedList<>();
    }

    /**
     * Returns null when building the base notification throws, and both callers then post nothing;
     * otherwise each call starts from a new Notification, so nothing set by an earlier callback
     * carries over.
     */
    private Notification buildNotification(DownloadEntry task) {
        // Icon shown inside the layout: the app icon by default, or on the matched builds the
        // finished-download icon, replaced by the in-progress one while status is 2. The
        // status-bar icon is set separately below.
        int smallIcon = R.mipmap.c;
        if (isCustomRom == true) {
            smallIcon = android.R.drawable.stat_sys_download_done;
            if (task.status == 2) {
                smallIcon = android.R.drawable.stat_sys_download;
            }
        }

        Notification notification;
        try {

            // The channel is null here and is only set on Android O and later, where a channel is
            // required.
            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this.context, null);

            localBuilder.setSmallIcon(R.mipmap.b);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every build; creating a channel that already exists with the same values
                // does nothing.
                NotificationChannel channelOne = new NotificationChannel("download_notify",
                        "nova", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channelOne);
                localBuilder.setChannelId("download_notify");
            }

            notification = localBuilder.build();

        } catch (Exception e) {
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ah);
        // Replaces the builder's view with the custom layout that all setters below write into.
        notification.contentView = remoteViews;

        Resources resources = context.getResources();
        // The title is the last path segment, e.g. "/sdcard/Download/clip.mp4" gives "clip.mp4"; a
        // path without '/' is kept whole and a null path becomes empty.
        String title = task.filePath;
        if (title == null) {
            title = "";
        } else {
            int index = title.lastIndexOf('/');
            if (index >= 0) {
                title = title.substring(index + 1);
            }
        }
        notification.contentView.setTextViewText(R.id.kw, TextUtils.isEmpty(title) ? "" : title);

        notification.contentView.setImageViewResource(R.id.kq, smallIcon);

        Intent downloadIntent = new Intent(BrowserApp.getAppContext(), FilesActivity.class);
        downloadIntent.setFlags(0x20000);
        downloadIntent.putExtra("TAB_INDEX", 1);
        downloadIntent.putExtra("DOWNLOADING_CLICK", 1);

        // Using the download id as request code gives each download its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, (int) task.id, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The same FilesActivity intent goes on five views; setNotDoneClick and status 8 later
        // replace the targets on kr and es.
        notification.contentView.setOnClickPendingIntent(R.id.kr, contentIntent);
        notification.contentView.setOnClickPendingIntent(R.id.es, contentIntent);
        notification.contentView.setOnClickPendingIntent(R.id.ev, contentIntent);
        notification.contentView.setOnClickPendingIntent(R.id.eu, contentIntent);
        notification.contentView.setOnClickPendingIntent(R.id.kw, contentIntent);

        try {
            // Any failure here is swallowed, so the notification is still posted, just without a
            // click target on er.
            Intent er = new Intent();
            er.setAction("polaris.view.videodownloader.intent.action.download_nofity_onclick");
            er.putExtra("download_notification_status_key_id", (int) task.id);
            PendingIntent er_pendingIntent = PendingIntent.getBroadcast(this.context, (int) task.id, er, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView.setOnClickPendingIntent(R.id.er, er_pendingIntent);
        } catch (Exception e) {

        }

        // updateProgress may replace this with the stored start time.
        notification.when = System.currentTimeMillis();
        return notification;
    }

    @Override
    public void updateProgress(long id, long downloadedBytes, long boostBytes, long totalBytes,
                               long averageSpeed, long speed) {
        String idStr = Long.toString(id);

        DownloadEntry taskWrapper = DownloadManager2.getInstance().getEntry(id);
        if (null == taskWrapper) {
            return;
        }

        Notification notification = this.buildNotification(taskWrapper);
        if (notification == null) {
            return;
        }
        // Writes the reported counts into the shared entry, so getDownloadRatio below and later
        // status notifications use them.
        taskWrapper.downloadedBytes = downloadedBytes;
        taskWrapper.totalBytes = totalBytes;

        String speedInfo;
        // The title uses remaining bytes and the smoothed speed, while the subtitle below uses the
        // raw speed.
        String titleWithSpeed = DownloadFormat.formatSpeedOrEta(taskWrapper.totalBytes - taskWrapper.downloadedBytes, smoothSpeed(speed));
        // INVISIBLE rather than GONE, so the title keeps its space when the total size is unknown.
        this.setTitle(notification, taskWrapper.hasTotalSize() ? View.VISIBLE : View.INVISIBLE, titleWithSpeed, R.color.ew);

        // Each unit starts at 1000 of the smaller one: 999 gives "999B/s", 1000 gives "1KB/s"
        // (1000/1024 rounded), 2,000,000 gives "1.9MB/s". String.format uses the default locale,
        // so the decimal mark can differ.
        if (speed < 1000) {
            speedInfo = speed + "B/s";
        } else if (speed < 1024 * 1000) {
            speedInfo = String.format("%.0fKB/s", speed / 1024.0);
        } else if (speed < 1024 * 1024 * 1000) {
            speedInfo = String.format("%.1fMB/s", speed / 1048576.0);
        } else {
            speedInfo = String.format("%.2fGB/s", speed / 1073741824.0);
        }

        this.setSubtitle(notification, View.VISIBLE, speedInfo, R.color.ew);

        // State 2 shows only the et bar, indeterminate while the total size is unknown.
        this.setProgress(notification, 2, (int) taskWrapper.getDownloadRatio(), !taskWrapper.hasTotalSize());

        // Keeps the user from clearing the notification during progress; updateStatus builds a new
        // one without this flag.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // count the time
        if (this.startTimes.containsKey(idStr)) {
            // Reusing the first stored time keeps the timestamp from changing on every update; the
            // first update stores the current time.
            notification.when = this.startTimes.get(idStr);
        } else {
            long startTime = notification.when;
            this.startTimes.put(Long.toString(id), startTime);
        }
        // The +4096 offset must match cancel() and onTasksRemoved. Ids outside the int range are
        // truncated by the cast.
        notificationManager.notify((int) taskWrapper.id + 4096, notification);
    }

    /**
     * Handles status codes 1, 2, 4, 8 and 16, each with its own icon, title, subtitle, bar and
     * click targets, and posts nothing for other codes. The errorCode argument picks the title
     * within 4 and 16, while case 2 checks the entry's own errorCode instead.
     */
    @Override
    public void updateStatus(long id, int status, int errorCode) {

        DownloadEntry task = DownloadManager2.getInstance().getEntry(id);
        if (null == task) {
            return;
        }
        Notification notification;
        try {
            notification = this.buildNotification(task);
            if (notification == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        Resources resources;
        String content;
        // The first progress update after any status call is therefore not averaged with older
        // speeds, even when the status is then ignored.
        speedSamples.clear();
        switch (status) {
            case 1: {
                setStatusIcon(notification, View.VISIBLE, 2);
                setTitle(notification, View.VISIBLE, context.getString(R.string.el), R.color.ew);
                setSubtitle(notification, View.VISIBLE, DownloadFormat.formatProgress(task.totalBytes, 0), R.color.ew);
                content = DownloadFormat.formatProgress(task.totalBytes, task.downloadedBytes);
                // setSubtitle writes to this same view, so this text replaces the one set just
                // above while its visibility and color remain.
                notification.contentView.setTextViewText(R.id.ku, content);
                // State 8 shows only the ev bar, here indeterminate.
                setProgress(notification, 8, 0, true);
                setNotDoneClick(notification, task);
                break;
            }
            case 2: {
                setProgress(notification, 2, (int) task.getDownloadRatio(), false);
                // Error code 3 on the entry gives icon type 4, which maps to the default icon, and
                // a visible progress subtitle; otherwise type 2 and a hidden subtitle.
                if (task.errorCode != 3) {
                    setStatusIcon(notification, View.VISIBLE, 2);
                    setTitle(notification, View.VISIBLE, context.getString(R.string.eh), R.color.ew);
                    setSubtitle(notification, View.GONE, DownloadFormat.formatProgress(task.totalBytes, task.downloadedBytes), R.color.ew);
                } else {
                    setStatusIcon(notification, View.VISIBLE, 4);
                    setTitle(notification, View.VISIBLE, context.getString(R.string.ef), R.color.ew);
                    setSubtitle(notification, View.VISIBLE, DownloadFormat.formatProgress(task.totalBytes, task.downloadedBytes), R.color.ew);
                }
                // Status 2 resets the stored start to now, so later updateProgress calls show this
                // time.
                long startTime = notification.when;
                this.startTimes.put(Long.toString(id), startTime);
                setNotDoneClick(notification, task);
                break;
            }
            case 4: {
                // Type 1 falls through to the default icon, and the bar is the eu one for state 4.
                setStatusIcon(notification, View.VISIBLE, 1);
                setSubtitle(notification, View.VISIBLE, DownloadFormat.formatProgress(task.totalBytes, task.downloadedBytes), R.color.ew);
                setProgress(notification, 4, (int) task.getDownloadRatio(), false);
                // Codes 12, 13 and 1006 hide the subtitle and use icon type 7; any other code
                // keeps the progress subtitle and moves the bar to state 8.
                switch (errorCode) {
                    case 12: {
                        resources = this.context.getResources();
                        content = resources.getString(R.string.ej);
                        setTitle(notification, View.VISIBLE, content, R.color.bx);
                        setSubtitle(notification, View.GONE, "", R.color.ew);
                        setStatusIcon(notification, View.VISIBLE, 7);
                        break;
                    }
                    case 13: {
                        resources = this.context.getResources();
                        content = resources.getString(R.string.ek);
                        setTitle(notification, View.VISIBLE, content, R.color.ew);
                        setSubtitle(notification, View.GONE, "", R.color.ew);
                        setStatusIcon(notification, View.VISIBLE, 7);
                        break;
                    }
                    case 1006: {
                        resources = this.context.getResources();
                        content = resources.getString(R.string.eg);
                        setTitle(notification, View.VISIBLE, content, R.color.bx);
                        setSubtitle(notification, View.GONE, "", R.color.ew);
                        setStatusIcon(notification, View.VISIBLE, 7);
                        break;
                    }
                    default: {
                        resources = this.context.getResources();
                        content = resources.getString(R.string.ee);
                        setTitle(notification, View.VISIBLE, content, R.color.ew);
                        setProgress(notification, 8, (int) task.getDownloadRatio(), false);
                        break;
                    }
                }
                setNotDoneClick(notification, task);
                break;
            }
            case 8: {
                setStatusIcon(notification, View.VISIBLE, 10);
                // State 1 matches none of the three bars, so all of them are hidden; icon type 10
                // also makes er visible.
                setProgress(notification, 1, 100, true);
                notification.contentView.setTextColor(R.id.kv, this.context.getResources().getColor(R.color.ew));
                setTitle(notification, View.VISIBLE, this.context.getString(R.string.eq), R.color.ew);
                long downloadedBytes = task.downloadedBytes;

                try {

                    // A negative total means the size was never known, so the length of the file
                    // on disk is used if it can be read; on failure the stored count is kept.
                    if (task.totalBytes < 0 && !TextUtils.isEmpty(task.filePath)) {
                        File downloadFile = new File(task.filePath);
                        if (downloadFile.exists() && downloadFile.canRead()) {
                            downloadedBytes = downloadFile.length();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Example: total -1, stored count 4,000 and file length 5,000 shows 5,000 bytes; a
                // total of 0 or more is shown as is.
                long fileSize = task.totalBytes >= 0 ? task.totalBytes : downloadedBytes;
                content = DownloadFormat.formatFileSize(fileSize);

                setSubtitle(notification, View.VISIBLE, content, R.color.ew);
                // Click targets change only when the file exists; otherwise the ones from
                // buildNotification stay.
                if (task.filePath != null) {

                    File downloadFile = new File(task.filePath);
                    if (downloadFile.exists()) {
                        // For an .apk the notification's own content intent opens the package
                        // installer with a content URI from the app's FileProvider authority.
                        if (task.filePath.toLowerCase().endsWith(".apk")) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            Uri uri = FileProvider.getUriForFile(this.context, "nova.all.video.downloader.fileprovider", downloadFile);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            notification.contentIntent = PendingIntent.getActivity(this.context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        Intent er = new Intent();
                        er.setAction("polaris.view.videodownloader.intent.action.download_nofity_onclick");
                        er.putExtra("download_notification_status_key_id", (int) task.id);
                        PendingIntent er_pendingIntent = PendingIntent.getBroadcast(this.context, (int) task.id, er, PendingIntent.FLAG_UPDATE_CURRENT);
                        // kr and es now send the same id-carrying broadcast used on er, replacing
                        // the FilesActivity intent.
                        notification.contentView.setOnClickPendingIntent(R.id.kr, er_pendingIntent);
                        notification.contentView.setOnClickPendingIntent(R.id.es, er_pendingIntent);

                        // The notification is dismissed when its content intent fires; lacking
                        // FLAG_NO_CLEAR, it can also be swiped away.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    }
                }
                break;
            }
            case 16: {
                setStatusIcon(notification, View.VISIBLE, 7);
                setSubtitle(notification, View.VISIBLE, DownloadFormat.formatProgress(task.totalBytes, task.downloadedBytes), R.color.ew);
                setProgress(notification, 4, (int) task.getDownloadRatio(), false);
                // 1006 and 1008 hide the subtitle; any other code keeps the progress subtitle.
                switch (errorCode) {
                    case 1006: {
                        setTitle(notification, View.VISIBLE, this.context.getResources().getString(R.string.eg), R.color.bx);
                        setSubtitle(notification, View.GONE, "", R.color.ew);
                        break;
                    }
                    case 1008: {
                        setTitle(notification, View.VISIBLE, this.context.getResources().getString(R.string.ei), R.color.ew);
                        setSubtitle(notification, View.GONE, "", R.color.ew);
                        break;
                    }
                    default: {
                        setTitle(notification, View.VISIBLE, this.context.getResources().getString(R.string.f0), R.color.bx);
                        break;
                    }
                }
                setNotDoneClick(notification, task);
                break;
            }
            default: {
                // Unknown statuses return before notify, so the posted notification stays as it
                // was.
                return;
            }
        }
        notificationManager.notify((int) task.id + 4096, notification);
    }

    /**
     * Maps type to icon: 2, 3, 6, 8 and 9 give ia, 7 gives i9, 10 gives i_ and also shows er, and
     * any other type, such as 1 or 4, keeps ib. This is the only place er is made visible.
     */
    private void setStatusIcon(Notification notification, int iconVisibility, int type) {
        notification.contentView.setViewVisibility(R.id.hh, iconVisibility);
        int iconRes = R.drawable.ib;
        switch (type) {
            case 2:
            case 3:
            case 6:
            case 8:
            case 9:
                iconRes = R.drawable.ia;
                break;
            case 7:
                iconRes = R.drawable.i9;
                break;
            case 10:
                iconRes = R.drawable.i_;
                notification.contentView.setViewVisibility(R.id.er, View.VISIBLE);
                break;
            default:
                break;

        }

        notification.contentView.setImageViewResource(R.id.hh, iconRes);
    }

    // Only the bar matching the given state (2, 8 or 4) is shown; any other value hides all bars.
    private void setProgress(Notification notification, int visibility, int progress, boolean indeterminate) {
        notification.contentView.setProgressBar(R.id.et, 100, progress, indeterminate);
        notification.contentView.setViewVisibility(R.id.et, visibility == 2 ? View.VISIBLE : View.GONE);

        notification.contentView.setProgressBar(R.id.ev, 100, progress, indeterminate);
        notification.contentView.setViewVisibility(R.id.ev, visibility == 8 ? View.VISIBLE : View.GONE);

        notification.contentView.setProgressBar(R.id.eu, 100, progress, indeterminate);
        notification.contentView.setViewVisibility(R.id.eu, visibility == 4 ? View.VISIBLE : View.GONE);
    }

    private void setTitle(Notification notification, int visibility, String message, int color) {

        notification.contentView.setTextViewText(R.id.kv, message);
        notification.contentView.setViewVisibility(R.id.kv, visibility);
        // color is a color resource id, resolved here through getColor.
        notification.contentView.setTextColor(R.id.kv, this.context.getResources().getColor(color));
    }

    /**
     * Points kr and es at a broadcast with a different action and no id extra; the action makes it
     * a separate PendingIntent from the er broadcast even though both use task.id as request code.
     * Failures are swallowed and the earlier targets remain.
     */
    private void setNotDoneClick(Notification notification, DownloadEntry task) {
        try {
            Intent er = new Intent();
            er.setAction("polaris.view.videodownloader.intent.action.download_nofity_not_done_onclick");
            PendingIntent er_pendingIntent = PendingIntent.getBroadcast(this.context, (int) task.id, er, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView.setOnClickPendingIntent(R.id.kr, er_pendingIntent);
            notification.contentView.setOnClickPendingIntent(R.id.es, er_pendingIntent);

        } catch (Exception e) {

        }
    }

    /**
     * Static, so it works without a notifier instance; it does not touch startTimes, which
     * onTasksRemoved clears.
     */
    public static void cancel(long id) {
        notificationManager.cancel((int) id + 4096);
    }

    private void setSubtitle(Notification notification, int visibility, String message, int color) {
        notification.contentView.setTextViewText(R.id.ku, message);
        notification.contentView.setViewVisibility(R.id.ku, visibility);
        notification.contentView.setTextColor(R.id.ku, this.context.getResources().getColor(color));
    }

    /**
     * Averages the last five speeds including the new one: with samples 100 to 500 and a new 600,
     * the oldest is dropped and (200+300+400+500+600)/5 = 400 is returned. A non-positive average
     * falls back to the raw speed.
     */
    private long smoothSpeed(long newSpeed) {
        long result;
        synchronized (this) {
            if (speedSamples.size() > 4) speedSamples.removeFirst();
            speedSamples.add(newSpeed);

            long sum = 0;
            for (long speed : speedSamples) {
                sum += speed;
            }
            result = sum / speedSamples.size();
        }
        return result > 0 ? result : newSpeed;
    }

    @Override
    public void onTasksRemoved(boolean paused, long[] ids) {
        for (long id : ids) {
            notificationManager.cancel((int) id + 4096);
            String idStr = Long.toString(id);
            if (this.startTimes.containsKey(idStr)) {
                this.startTimes.remove(idStr);
            }
        }
    }

    @Override
    public void onItemsLoaded(ArrayList<DownloadEntry> result) {

    }

    @Override
    public void onTaskAdded(boolean isActive, long id, DownloadEntry task) {
        // Builds the first notification from the task's current status; updateStatus looks the
        // entry up again by id, so nothing shows until DownloadManager2 returns it, and isActive
        // is not used.
        if (task == null) return;
        updateStatus(id, task.status, task.errorCode);
    }
}
