/*
 * Sets a history row's logo view from a loaded bitmap and skips null, so the existing image stays.
 * The adapter passed in is discarded.
 */
package polaris.downloader.browser.fragment;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

class HistoryLogoConsumer implements Consumer {
    final HistoryFragment.HistoryViewHolder holder;

    public void accept(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            this.holder.logoView.setImageBitmap(bitmap);
        }
    }

    HistoryLogoConsumer(HistoryFragment.HistoryAdapter historyAdapter, HistoryFragment.HistoryViewHolder viewHolder) {
        this.holder = viewHolder;
    }
}
