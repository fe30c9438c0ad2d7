/*
 * Handles the popup menu of one history row: add the entry as a shortcut, delete it from history,
 * or open it in a background or foreground tab. It reads the repository, schedulers and adapter
 * through HomeView's fields, and the browser through the static BrowserActivity.activeCallback.
 * Every branch returns false.
 */
package polaris.downloader.home.view;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import io.reactivex.functions.Action;

import nova.all.video.downloader.R;

import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.database.history.HistoryDatabase;
import polaris.downloader.dialog.mode.DialogShowMode;
import polaris.downloader.webchrome.WebViewCallback;

class MenuClickHandler implements PopupMenu.OnMenuItemClickListener {
    final HistoryEntry entry;
    final HomeView homeView;

    MenuClickHandler(HomeView view, HistoryEntry entry) {
        this.homeView = view;
        this.entry = entry;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        WebViewCallback callback;
        DialogShowMode mode;
        switch (item.getItemId()) {
            case R.id.ad:
                // The cast throws if the active callback is some other WebViewCallback, and the
                // call throws NullPointerException if none is set.
                callback = BrowserActivity.activeCallback;
                ((BrowserActivity) callback).addShortcut(entry.getTitle(), entry.getUrl());
                return false;
            case R.id.ap:
                ((HistoryDatabase) homeView.historyRepository).deleteByUrl(entry.getUrl()).subscribeOn(homeView.subscribeScheduler)
                        .observeOn(homeView.observeScheduler).subscribe(new Action() {

                    @Override
                    public void run() {
                        // The row is removed only after the database delete completes, on
                        // observeScheduler.
                        homeView.historyAdapter.removeItem(entry);
                    }
                });
                return false;
            case R.id.b9:
                mode = DialogShowMode.BACKGROUND;
                callback = BrowserActivity.activeCallback;
                callback.openInNewTab(mode, entry.getUrl());
                return false;
            case R.id.b_:
                mode = DialogShowMode.FOREGROUND;
                callback = BrowserActivity.activeCallback;
                callback.openInNewTab(mode, entry.getUrl());
                return false;
        }
        // Menu ids not listed above end up here.
        return false;
    }
}
