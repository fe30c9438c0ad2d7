/*
 * Popup menu handler for one history entry. It opens the entry in a new tab, deletes it, or shows
 * a dialog for its url in background or foreground mode; the foreground choice also finishes the
 * hosting activity.
 */
package polaris.downloader.browser.fragment;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import io.reactivex.functions.Action;

import nova.all.video.downloader.R;

import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.database.history.HistoryDatabase;
import polaris.downloader.dialog.mode.DialogShowMode;
import polaris.downloader.webchrome.WebViewCallback;

class HistoryMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final HistoryFragment fragment;
    final HistoryEntry entry;

    public boolean onMenuItemClick(MenuItem menuItem) {
        // The static current callback is used as it is. Opening a new tab casts it to
        // BrowserActivity.
        WebViewCallback activity = BrowserActivity.currentCallback;
        switch (menuItem.getItemId()) {
            case R.id.ad:
                ((BrowserActivity) activity).openInNewTab(this.entry.getTitle(), this.entry.getUrl());
                break;
            case R.id.ap:
                ((HistoryDatabase) this.fragment.historySource).deleteByUrl(this.entry.getUrl()).subscribeOn(this.fragment.ioScheduler).observeOn(this.fragment.mainScheduler).subscribe(new Action() {
                    public void run() {
                        HistoryMenuItemClickListener listener = HistoryMenuItemClickListener.this;
                        listener.fragment.adapter.removeItem(listener.entry);
                    }
                });
                break;
            case R.id.b9:
                activity.showDialog(DialogShowMode.BACKGROUND, this.entry.getUrl());
                break;
            case R.id.b_:
                activity.showDialog(DialogShowMode.FOREGROUND, this.entry.getUrl());
                this.fragment.getActivity().finish();
                break;
        }
        // False is returned for every item, handled or not, and an unknown id does nothing.
        return false;
    }

    HistoryMenuItemClickListener(HistoryFragment historyFragment, HistoryEntry historyEntry) {
        this.fragment = historyFragment;
        this.entry = historyEntry;
    }
}
