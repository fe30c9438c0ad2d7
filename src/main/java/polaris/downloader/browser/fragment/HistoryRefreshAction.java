/*
 * Completion action for the full history delete started from the clear dialog. It switches the
 * history fragment to its empty-state display.
 */
package polaris.downloader.browser.fragment;

import io.reactivex.functions.Action;

class HistoryRefreshAction implements Action {
    final HistoryFragment fragment;

    public void run() {
        this.fragment.showEmptyState();
    }

    HistoryRefreshAction(HistoryFragment historyFragment) {
        this.fragment = historyFragment;
    }
}
