/*
 * Loads a site's favicon from a PNG in the cache folder's favicon directory, named by scheme and
 * host through the static FileHelper. When there is none, it draws a grey square with the title's
 * initial. loadIcon wraps both steps in a Single, so the file read happens on whichever scheduler
 * subscribes. The only instance state is the Application used to find the cache folder.
 */
package polaris.downloader.favicon;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;

import io.reactivex.Single;

/**
 * The favicons of the sites: a file per scheme and host in the cache folder, and a bitmap drawn
 * from the title's first letter where there is none. The graph gives one to the speed-dial grid,
 * the history lists and the page views.
 */
public final class ImageCache {
    /**
     * Static and shared by every ImageCache; it holds no state of its own.
     */
    public static final FileHelper fileHelper = new FileHelper();

    public static final class FileHelper {
        public File getCacheFile(Application application, CacheKey key) {
            // Scheme https and host h give favicon/https_h.png under the cache folder. The port
            // and path take no part in the name.
            return new File(new File(application.getCacheDir(), "favicon"), key.scheme + "_" + key.host + ".png");
        }

        /** The file of the url's site, or null when the url names no site. */
        public File getCacheFile(Application application, String url) {
            Uri uri = Uri.parse(url);
            // A url without a scheme or host, such as a bare relative path, gives null, which
            // getCachedBitmap treats as not cached.
            return uri.getScheme() == null || uri.getHost() == null ? null
                    : getCacheFile(application, new CacheKey(uri.getScheme(), uri.getHost()));
        }
    }

    private final Application application;

    public ImageCache(Application application) {
        this.application = application;
    }

    /** The cached favicon of the url's site, or null. */
    public Bitmap getCachedBitmap(String url) {
        File file = fileHelper.getCacheFile(application, url);
        // BitmapFactory.decodeFile returns null for a file it cannot decode, so a damaged file
        // also reads as not cached.
        return file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** A square with the title's first letter. */
    public Bitmap createDefaultBitmap(String title) {
        // A 96-pixel square, with 48-pixel text centred at x = 48 and a baseline at y = 64, so the
        // letter sits about mid-height.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        if (title != null && !title.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(48);
            paint.setTextAlign(Paint.Align.CENTER);
            // toUpperCase() follows the device's default locale.
            canvas.drawText(title.substring(0, 1).toUpperCase(), 48, 64, paint);
        }
        return bitmap;
    }

    /** The cached favicon of the url's site, else the title's letter. */
    public Single<Bitmap> loadIcon(final String url, final String title) {
        // The fallback always yields a bitmap, so the Single never emits null.
        return Single.fromCallable(() -> {
            Bitmap bitmap = getCachedBitmap(url);
            return bitmap != null ? bitmap : createDefaultBitmap(title);
        });
    }
}
