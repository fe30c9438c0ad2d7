/*
 * Puts a loaded logo bitmap into the dial history holder's logo view. A null bitmap leaves the
 * current image, and the adapter argument is not kept.
 */
package polaris.downloader.browser.fragment;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

class DialLogoConsumer implements Consumer {
    final DialHistoryFragment.HistoryViewHolder holder;

    public void accept(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            this.holder.logoView.setImageBitmap(bitmap);
        }
    }

    DialLogoConsumer(DialHistoryFragment.HistoryAdapter dialHistoryAdapter, DialHistoryFragment.HistoryViewHolder viewHolder) {
        this.holder = viewHolder;
    }
}
