/*
 * RxJava consumer that sets a loaded bitmap on a history row's logo view and ignores null results;
 * the adapter argument is not stored.
 */
package polaris.downloader.home.view;

import android.graphics.Bitmap;

class LogoBitmapCallback implements io.reactivex.functions.Consumer {
    final HomeView.HistoryViewHolder holder;

    LogoBitmapCallback(HomeView.HistoryAdapter origin, HomeView.HistoryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object bitmap) {
        if (bitmap != null) {
            // Throws ClassCastException if the emitted object is not a Bitmap.
            holder.logoView.setImageBitmap((Bitmap) bitmap);
        }
    }
}
