/*
 * Maps animation progress through one shared cubic Bezier curve with control points (0.25, 0.1)
 * and (0.25, 1), which is built once when the class loads.
 */
package polaris.downloader.animation;

import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import kotlin.jvm.internal.Intrinsics;

public final class CompatInterpolator implements Interpolator {
    private static final Interpolator interpolator;

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
            Intrinsics.checkExpressionValueIsNotNull(pathInterpolator, "PathInterpolatorCompat.c\u2026e(0.25f, 0.1f, 0.25f, 1f)");
            interpolator = pathInterpolator;
        } else {
        PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        Intrinsics.checkExpressionValueIsNotNull(pathInterpolator, "PathInterpolatorCompat.c\u2026e(0.25f, 0.1f, 0.25f, 1f)");
        interpolator = pathInterpolator;
        }
    }

    @Override
    public float getInterpolation(float f) {
        // Every instance delegates to the same static curve, so equal input fractions give equal
        // output. The path runs from (0, 0) to (1, 1), so 0 maps to 0 and 1 maps to 1.
        return interpolator.getInterpolation(f);
    }


}
