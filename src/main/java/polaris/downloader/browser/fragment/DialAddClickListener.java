/*
 * Click handler that adds a history entry to the home page's speed dial. It shows a toast for each
 * outcome except a failed add.
 */
package polaris.downloader.browser.fragment;

import android.view.View;
import android.widget.Toast;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.utils.UrlHandler;
import polaris.downloader.view.HomeDataManager;
import polaris.downloader.view.Toaster;

class DialAddClickListener implements View.OnClickListener {
    final HistoryEntry item;
    final int position;
    final DialHistoryFragment.HistoryViewHolder holder;

    public void onClick(View view) {
        Toast toast;
        // Nine entries is the cap: with 9 or more already stored, nothing is added and the limit
        // message shows.
        if (HomeDataManager.getInstance().getHomeData().getSize() >= 9) {
            toast = Toaster.makeText(BrowserApp.getAppContext(), R.string.ms, Toast.LENGTH_SHORT);
        } else {
            String title = this.item.getTitle();
            String url = this.item.getUrl();
            if (!HomeDataManager.getInstance().getHomeData().contains(url)) {
                // Position -1 short-circuits the test, so openUrlAndAddSpeedDial is not called.
                // Only a true result from it shows the toast and swaps the icon to c6.
                if (this.position != -1 && UrlHandler.openUrlAndAddSpeedDial(url, title)) {
                    Toaster.makeText(BrowserApp.getAppContext(), R.string.mo, Toast.LENGTH_SHORT).show();
                    this.holder.actionIcon.setImageResource(R.drawable.c6);
                }
                // Returns before the shared toast.show below. An entry already on the home page
                // gets the same mo message as a successful add.
                return;
            }
            toast = Toaster.makeText(BrowserApp.getAppContext(), R.string.mo, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * The adapter argument is not kept.
     */
    DialAddClickListener(DialHistoryFragment.HistoryAdapter dialHistoryAdapter, HistoryEntry historyEntry, int position, DialHistoryFragment.HistoryViewHolder viewHolder) {
        this.item = historyEntry;
        this.position = position;
        this.holder = viewHolder;
    }
}
