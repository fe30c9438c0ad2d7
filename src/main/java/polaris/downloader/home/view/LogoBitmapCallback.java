package polaris.downloader.home.view;

import android.graphics.Bitmap;

/**
 * The adapter argument is ignored. A null bitmap leaves the current icon unchanged.
 */
class LogoBitmapCallback implements i.a.b0.b {
    final HomeView.HistoryViewHolder holder;

    LogoBitmapCallback(HomeView.HistoryAdapter origin, HomeView.HistoryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a(Object bitmap) {
        if (bitmap != null) {
            holder.logoView.setImageBitmap((Bitmap) bitmap);
        }
    }
}
