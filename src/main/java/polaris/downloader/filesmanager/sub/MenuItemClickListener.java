/*
 * Handles the row popup menu for the item at a position captured when the row was bound. At click
 * time it reads that item from the adapter's list and starts a delete confirmation, shows the
 * copy-path dialog, shows the rename dialog or shares the file. Each choice is logged with the
 * category as prefix.
 */
package polaris.downloader.filesmanager.sub;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import nova.all.video.downloader.R;

import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.downloadlist.model.DownloadedFile;
import polaris.downloader.utils.FileSharer;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final FilesListAdapter adapter;
    final int position;

    MenuItemClickListener(FilesListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem item) {
        // The list may have shrunk since binding, so an out-of-range position does nothing instead
        // of throwing.
        if (this.position >= this.adapter.items.size()) {
            return false;
        }
        final DownloadedFile file = this.adapter.items.get(this.position);
        switch (item.getItemId()) {
            case R.id.e4:
                String title = this.adapter.context.getResources().getString(R.string.di);
                String actionText = this.adapter.context.getResources().getString(R.string.l8);
                String deleteTitle = this.adapter.context.getResources().getString(R.string.kv);
                // DeleteConfirmListener deletes the file only if the dialog reports choice 0.
                ConfirmDialog.ConfirmDialogListener confirmDialogListener = new DeleteConfirmListener(this.adapter, file);
                ConfirmDialog.show(this.adapter.context, null, title, actionText, deleteTitle, confirmDialogListener);
                // This logs that the delete dialog was shown, before the user confirms or cancels.
                Bundle bundle = new Bundle();
                bundle.putString("action", this.adapter.fileType + "_delete");
                AnalyticsTracker.getInstance().logEventWithParams("download_downloaded_action", bundle);
                break;
            case R.id.ey:
                Bundle bundle2 = new Bundle();
                bundle2.putString("action", this.adapter.fileType + "_showdownloadpath");
                AnalyticsTracker.getInstance().logEventWithParams("download_downloaded_action", bundle2);
                this.adapter.showCopyPathDialog(file);
                break;
            case R.id.lr:
                Bundle bundle3 = new Bundle();
                bundle3.putString("action", this.adapter.fileType + "_rename");
                AnalyticsTracker.getInstance().logEventWithParams("download_downloaded_action", bundle3);
                this.adapter.showRenameDialog(file);
                break;
            case R.id.mx:
                Bundle bundle4 = new Bundle();
                bundle4.putString("action", this.adapter.fileType + "_share");
                AnalyticsTracker.getInstance().logEventWithParams("download_downloaded_action", bundle4);
                FileSharer.INSTANCE.shareFile(this.adapter.context, file.path);
                break;
            default:
                break;
        }
        // Every branch returns false, so the menu click is reported as not handled.
        return false;
    }
}
