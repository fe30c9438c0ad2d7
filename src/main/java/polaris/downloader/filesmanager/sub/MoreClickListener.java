/*
 * Opens the same row popup menu as a long press when the more button is tapped. In select mode the
 * tap does nothing, as with the long-press handler.
 */
package polaris.downloader.filesmanager.sub;

import android.view.View;

import nova.all.video.downloader.R;

import polaris.downloader.dialog.DialogHelper;

class MoreClickListener implements View.OnClickListener {
    final FilesListAdapter adapter;
    final int position;

    MoreClickListener(FilesListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (!this.adapter.selectMode) {
            DialogHelper.showPopupMenu(this.adapter.context, v, R.menu.d, new MenuItemClickListener(this.adapter, this.position));
        }
    }
}
