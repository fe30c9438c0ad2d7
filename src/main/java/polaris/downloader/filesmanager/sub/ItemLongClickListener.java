/*
 * Opens the row's popup menu on a long press outside select mode and does nothing in select mode.
 * Both paths return false, leaving the long press unconsumed.
 */
package polaris.downloader.filesmanager.sub;

import android.view.View;

import nova.all.video.downloader.R;

import polaris.downloader.dialog.DialogHelper;

class ItemLongClickListener implements View.OnLongClickListener {
    final FilesListAdapter adapter;
    final int position;

    ItemLongClickListener(FilesListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View v) {
        if (!this.adapter.selectMode) {
            DialogHelper.showPopupMenu(this.adapter.context, v, R.menu.d, new MenuItemClickListener(this.adapter, this.position));
            return false;
        }
        return false;
    }
}
