package polaris.downloader.image;

import android.graphics.Bitmap;

import io.reactivex.Maybe;

import polaris.downloader.thumbnail.ThumbnailLoader;

/**
 * The image cache the graph gives the page views and fragments. It stores no page thumbnails, so
 * every lookup completes empty.
 */
public final class ImageCache implements ThumbnailLoader {
    @Override
    public Maybe<Bitmap> getThumbnail(String url, String title) {
        return Maybe.empty();
    }
}
