package polaris.downloader.thumbnail;

import android.graphics.Bitmap;

import io.reactivex.Maybe;

/**
 * The page thumbnails a list row shows beside a url; image.ImageCache is the one the graph gives.
 */
public interface ThumbnailLoader {
    /**
     * Completes empty when there is no thumbnail for the page, so the row keeps its default logo.
     */
    Maybe<Bitmap> getThumbnail(String url, String title);
}
