/*
 * Static helpers that turn drawable resources into bitmaps, tint drawables or bitmaps with one of
 * two fixed app colors, and read colors from theme attributes. The accent flag chooses between the
 * two colors in the same way in tintDrawable, tintBitmap and pickThemeColor. Attribute reads all
 * go through resolveColorAttr, which returns 0 when the attribute does not resolve to a color.
 */
package polaris.downloader.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import nova.all.video.downloader.R;

public final class ThemeUtils {
    /**
     * Shared by all callers; only its data field is read, as the style resource passed to
     * obtainStyledAttributes.
     */
    private static final TypedValue typedValue = new TypedValue();

    public static Bitmap drawableToBitmap(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            throw new RuntimeException("Object must not be null");
        }
        // The bitmap takes the drawable's intrinsic size, so a drawable without one (reporting -1)
        // makes createBitmap throw.
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // Bounds must be set before draw, or the drawable paints into an empty rectangle.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * When accent is true the accent color is used, otherwise the default color.
     */
    public static Drawable tintDrawable(Context context, int drawableRes, boolean accent) {
        int themeColor;
        if (accent) {
            themeColor = getAccentColor(context);
        } else {
            themeColor = getDefaultColor(context);
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            throw new RuntimeException("Object must not be null");
        }
        // mutate gives this drawable its own state, so the color filter does not also tint other
        // drawables loaded from the same resource.
        drawable.mutate();
        // SRC_IN keeps the drawable's alpha shape and replaces the color of every visible pixel
        // with the theme color.
        drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    private static int getAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.cx);
    }

    public static int pickThemeColor(Context context, boolean accent) {
        return accent ? getAccentColor(context) : getDefaultColor(context);
    }

    public static Bitmap tintBitmap(Context context, int drawableRes, boolean accent) {
        int themeColor;
        if (accent) {
            themeColor = getAccentColor(context);
        } else {
            themeColor = getDefaultColor(context);
        }
        Bitmap drawableToBitmap = drawableToBitmap(context, drawableRes);
        // The tint is applied by drawing the untinted bitmap through an SRC_IN filter onto a new
        // bitmap of the same size; the intermediate is recycled afterwards, and the caller owns
        // only the returned bitmap.
        Bitmap createBitmap = Bitmap.createBitmap(drawableToBitmap.getWidth(), drawableToBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
        new Canvas(createBitmap).drawBitmap(drawableToBitmap, 0.0f, 0.0f, paint);
        drawableToBitmap.recycle();
        return createBitmap;
    }

    private static int getDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.cz);
    }

    public static int resolveColorAttr(Context context, int attr) {
        // TypedArray is pooled, so it is recycled right after the single color is read; getColor
        // falls back to 0 when the attribute is missing or not a color.
        TypedArray attributes = context.obtainStyledAttributes(typedValue.data, new int[]{attr});
        int color = attributes.getColor(0, 0);
        attributes.recycle();
        return color;
    }

    public static int getPrimaryColor(Context context) {
        return resolveColorAttr(context, R.attr.dx);
    }

    public static int getSecondaryColor(Context context) {
        return resolveColorAttr(context, R.attr.dy);
    }

    /**
     * The statusBarColor attribute exists only from API 21, which the target annotation marks.
     */
    @TargetApi(21)
    public static int getStatusBarColor(Context context) {
        return resolveColorAttr(context, android.R.attr.statusBarColor);
    }
}
