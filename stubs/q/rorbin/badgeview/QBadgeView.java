// Stand-in for QBadgeView of the badgeview library (not served by any registry): a small badge
// drawn at the top end corner of the view it is bound to, showing its text, or a dot when the
// text is empty.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class QBadgeView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String text;
    private int offsetX;
    private int offsetY;

    /** Holds the target and the badge over it, in the target's place. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        setVisibility(GONE);
    }

    /**
     * Returns nothing, whereas the library's bindTarget returns the Badge for chained setters.
     */
    public void bindTarget(View target) {
        ViewParent parent = target.getParent();
        BadgeContainer container;
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            container = new BadgeContainer(getContext());
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            group.addView(container, index, params);
        } else {
            return;
        }
        if (getParent() != container) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.TOP));
        }
        applyOffset();
    }

    public void setGravityOffset(float x, float y, boolean isDp) {
        offsetX = Math.round(isDp ? dp(x) : x);
        offsetY = Math.round(isDp ? dp(y) : y);
        applyOffset();
    }

    public void setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setBadgeText(String text) {
        this.text = text;
        setVisibility(text == null ? GONE : VISIBLE);
        requestLayout();
        invalidate();
    }

    public void hide(boolean animate) {
        // The animate flag is ignored, whereas the library's badge can play a disappearing
        // animation when it is true.
        setVisibility(GONE);
    }

    private void applyOffset() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.rightMargin = offsetX;
            params.topMargin = offsetY;
            setLayoutParams(params);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (TextUtils.isEmpty(text)) {
            int size = Math.round(dp(8));
            setMeasuredDimension(size, size);
            return;
        }
        int height = Math.round(textPaint.getFontSpacing() + dp(4));
        int width = Math.max(height, Math.round(textPaint.measureText(text) + dp(8)));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        if (!TextUtils.isEmpty(text)) {
            float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, bounds.centerX(), baseline, textPaint);
        }
    }
}
