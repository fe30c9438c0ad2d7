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
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import nova.all.video.downloader.R;

public final class ThemeUtils {
    private static final TypedValue typedValue = new TypedValue();

    /**
     * Sizes the bitmap from the drawable's intrinsic size. A drawable reporting -1, such as a
     * plain color, makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Context context, int i) {
        Drawable objNotNull = ContextCompat.getDrawable(context, i);
        // ContextCompat returns null for a resource that cannot be loaded. It is turned into an
        // unchecked failure here.
        if (objNotNull == null) {
            throw new RuntimeException("Object must not be null");
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        Bitmap createBitmap = Bitmap.createBitmap(objNotNull.getIntrinsicWidth(), objNotNull.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        objNotNull.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        objNotNull.draw(canvas);
        return createBitmap;
    }

    /**
     * When z is true the accent color is used, otherwise the default color.
     */
    public static Drawable tintDrawable(Context context, int i, boolean z) {
        int themeColor;
        if (z) {
            themeColor = getAccentColor(context);
        } else {
            themeColor = getDefaultColor(context);
        }
        Drawable objNotNull = ContextCompat.getDrawable(context, i);
        if (objNotNull == null) {
            throw new RuntimeException("Object must not be null");
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        // Drawables from one resource share state. Mutating first keeps the tint off other users
        // of the same icon.
        objNotNull.mutate();
        // SRC_IN keeps the icon's alpha shape and replaces every visible pixel with the color.
        objNotNull.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        return objNotNull;
    }

    private static int getAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.cx);
    }

    public static int pickThemeColor(Context context, boolean z) {
        return z ? getAccentColor(context) : getDefaultColor(context);
    }

    /**
     * Returns a fresh bitmap. The intermediate one is recycled and never escapes.
     */
    public static Bitmap tintBitmap(Context context, int i, boolean z) {
        int themeColor;
        if (z) {
            themeColor = getAccentColor(context);
        } else {
            themeColor = getDefaultColor(context);
        }
        Bitmap drawableToBitmap = drawableToBitmap(context, i);
        Bitmap createBitmap = Bitmap.createBitmap(drawableToBitmap.getWidth(), drawableToBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
        new Canvas(createBitmap).drawBitmap(drawableToBitmap, 0.0f, 0.0f, paint);
        // Safe only because the source bitmap was created locally above.
        drawableToBitmap.recycle();
        return createBitmap;
    }

    private static int getDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.cz);
    }

    /**
     * Returns 0, which is transparent, when the attribute does not resolve to a color.
     */
    public static int resolveColorAttr(Context context, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(typedValue.data, new int[]{i});
        int i2 = obtainStyledAttributes.getColor(0, 0);
        // TypedArrays are pooled and must be returned after use.
        obtainStyledAttributes.recycle();
        return i2;
    }

    public static int getPrimaryColor(Context context) {
        return resolveColorAttr(context, R.attr.dx);
    }

    public static int getSecondaryColor(Context context) {
        return resolveColorAttr(context, R.attr.dy);
    }

    /**
     * android.R.attr.statusBarColor exists only from API 21.
     */
    @TargetApi(21)
    public static int getStatusBarColor(Context context) {
        return resolveColorAttr(context, android.R.attr.statusBarColor);
    }
}
