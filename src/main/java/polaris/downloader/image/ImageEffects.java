/*
 * Bitmap helper that pads an image with a transparent border, sized in dp through
 * ToastUtils.dpToPx.
 */
package polaris.downloader.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import polaris.downloader.utils.ToastUtils;

public final class ImageEffects {
    /**
     * A copy of the bitmap inside a transparent border of 2 dp on each side.
     */
    public static Bitmap pad(Bitmap bitmap) {
        int border = ToastUtils.dpToPx(2.0f);
        // Each side grows by the border. With a 4-pixel border, a 100×100 bitmap becomes 108×108.
        // ARGB_8888 keeps the added margin transparent.
        Bitmap padded = Bitmap.createBitmap(bitmap.getWidth() + 2 * border, bitmap.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        // Drawn at an offset of (border, border), so the image sits centred. The input bitmap is
        // left as it is.
        new Canvas(padded).drawBitmap(bitmap, border, border, null);
        return padded;
    }
}
