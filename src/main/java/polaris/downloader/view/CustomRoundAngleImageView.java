/*
 * Image view that clips its drawing to a rectangle whose corners are rounded by roundAngle pixels.
 * onLayout records the current size, and onDraw builds the clip path from it before the normal
 * image draw.
 */
package polaris.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomRoundAngleImageView extends AppCompatImageView {

    /**
     * Copied from getWidth and getHeight in onLayout; they stay 0 before the first layout, so
     * draws before then are not clipped.
     */
    float width, height;
    private int roundAngle = 12;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onDraw(Canvas canvas) {
        // Clip the drawing to a rectangle with rounded corners.
        Path clipPath = new Path();
        // A view narrower than 12 px, or not taller than 12 px, skips clipping and draws with
        // square corners.
        if(width >= 12 && height > 12) {
            // Each quadTo uses the box corner as its control point, so every corner is a quadratic
            // curve spanning roundAngle px along each edge; the top-right curve runs from (width -
            // 12, 0) to (width, 12).
            clipPath.moveTo(roundAngle, 0);
            clipPath.lineTo(width - roundAngle, 0);
            clipPath.quadTo(width, 0, width, roundAngle);
            clipPath.lineTo(width, height - roundAngle);
            clipPath.quadTo(width, height, width - roundAngle, height);
            clipPath.lineTo(roundAngle, height);
            clipPath.quadTo(0, height, 0, height-roundAngle);
            clipPath.lineTo(0, roundAngle);
            clipPath.quadTo(0, 0, roundAngle, 0);

            canvas.clipPath(clipPath);
        }


        super.onDraw(canvas);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }
}
