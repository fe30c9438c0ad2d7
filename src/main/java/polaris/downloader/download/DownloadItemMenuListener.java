/*
 * Handles the popup menu of one downloading row. The three menu ids do one of three things: delete
 * the task after confirmation, restart it, or reopen its page URL in the browser's download helper
 * and close the list screen. The delete and revisit branches log an analytics event, and any other
 * id does nothing.
 */
package polaris.downloader.download;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import nova.all.video.downloader.R;

import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.dialog.mode.DialogShowMode;

class DownloadItemMenuListener implements PopupMenu.OnMenuItemClickListener
{

    final View itemView;

    final DownloadingListAdapter adapter;

    final DownloadEntry task;

    DownloadItemMenuListener(DownloadingListAdapter adapter, DownloadEntry task, View view)
    {
        this.adapter = adapter;
        this.task = task;
        itemView = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuitem)
    {
        int itemId = menuitem.getItemId();
        if (itemId == R.id.e4) {
            // Deletion waits for the user to confirm in the adapter's dialog, but the analytics
            // event is logged as soon as confirmDelete returns.
            adapter.confirmDelete(adapter.context, task.id);
            AnalyticsTracker.getInstance().logEventWithParams("downloading_delete", null);
        } else if (itemId == R.id.lp) {
            // Clears the row text and sets status -1 before refreshing that row; an exception here
            // is caught, so restartTask below still runs.
            try {
                TextView textView = (TextView)itemView.findViewById(R.id.np);
                textView.setText("");
                task.status = -1;
                adapter.notifyItemChanged(adapter.items.indexOf(task));
            }
            catch (Exception exception) {
                (new StringBuilder()).append("Redownload:eee ").append(exception.getCause()).toString();
            }
            DownloadManager2.getInstance().restartTask(task.id);
        } else if (itemId == R.id.ly) {
            AnalyticsTracker.getInstance().logEventWithParams("downloading_resivitwebsite", null);
            try {
                // Uses pageUrl rather than the file url. Any exception here, including a failed
                // Activity cast below, is printed and the screen stays open.
                BrowserActivity.downloadHelper.startDownload(DialogShowMode.FOREGROUND, task.pageUrl);
                if (adapter.context != null)
                {
                    ((Activity)adapter.context).finish();
                }
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
        // Always returns false, which reports the click to PopupMenu as not consumed.
        return false;
    }

}
