/*
 * Holds one bitmap and label per instance and hands out a shared placeholder whenever no bitmap is
 * cached. The two placeholders, one per foreground flag, live in static fields that Companion
 * fills on first request by tinting the same drawable. The static access methods are its way in to
 * those private fields. The label starts from a string resource, and setLabel turns null into an
 * empty string.
 */
package polaris.downloader.view;

import android.content.Context;
import android.graphics.Bitmap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import nova.all.video.downloader.R;
import polaris.downloader.image.ImageEffects;
import polaris.downloader.utils.ThemeUtils;

public final class ThumbnailHolder {
    private static Bitmap placeholderBitmap;
    private static Bitmap placeholderBitmapAlt;
    public static final Companion Companion = new Companion(null);
    private Bitmap cachedBitmap;
    private final Context context;
    private String label;

    public ThumbnailHolder(Context context) {
        this.context = context;
        this.label = this.context.getString(R.string.gb);
    }


    /**
     * Static accessors through which Companion reads and writes the private placeholder fields.
     */
    public static final Bitmap access$getPlaceholderBitmap$cp() {
        return placeholderBitmap;
    }

    public static final Bitmap access$getPlaceholderBitmapAlt$cp() {
        return placeholderBitmapAlt;
    }

    public static final void access$setPlaceholderBitmap$cp(Bitmap bitmap) {
        placeholderBitmap = bitmap;
    }

    public static final void access$setPlaceholderBitmapAlt$cp(Bitmap bitmap) {
        placeholderBitmapAlt = bitmap;
    }

    /**
     * A null cache returns the placeholder for the flag, the same instance for every holder asking
     * with that flag.
     */
    public final Bitmap getBitmap(boolean isForeground) {
        Bitmap cachedBitmap = this.cachedBitmap;
        if (cachedBitmap == null) {
            return Companion.getPlaceholder(Companion, this.context, isForeground);
        }
        return cachedBitmap;
    }


    public final String getLabel() {
        return this.label;
    }

    public final void setCachedBitmap(Bitmap bitmap) {
        // Stores whatever ImageEffects.pad returns rather than the given bitmap; null clears the
        // cache, so getBitmap falls back to the placeholder.
        this.cachedBitmap = bitmap != null ? ImageEffects.pad(bitmap) : null;
    }

    public final void setLabel(String value) {
        if (value == null) {
            value = "";
        }
        this.label = value;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        public static final Bitmap getPlaceholder(Companion companion, Context context, boolean isForeground) {
            return companion.loadPlaceholder(context, isForeground);
        }

        // Both placeholder variants are created lazily and then shared by all holders.
        private final Bitmap loadPlaceholder(Context context, boolean isForeground) {
            Bitmap bitmap;
            // The flag picks both the field that caches the result and the tint argument, so the
            // two variants never overwrite each other.
            if (isForeground) {
                bitmap = ThumbnailHolder.access$getPlaceholderBitmap$cp();
                if (bitmap == null) {
                    bitmap = ThemeUtils.tintBitmap(context, R.drawable.du, true);
                    ThumbnailHolder.access$setPlaceholderBitmap$cp(bitmap);
                }
            } else {
                bitmap = ThumbnailHolder.access$getPlaceholderBitmapAlt$cp();
                if (bitmap == null) {
                    bitmap = ThemeUtils.tintBitmap(context, R.drawable.du, false);
                    ThumbnailHolder.access$setPlaceholderBitmapAlt$cp(bitmap);
                }
            }
            return bitmap;
        }
    }
}
