/*
 * Darkens the shown drawable with a grey multiply filter while the view is pressed and removes the
 * filter when it is released. setPressed compares against the last applied state, so the filter
 * only changes on a real transition. A finger lift seen in the security touch filter forces the
 * unpressed state before normal dispatch goes on.
 */
package polaris.downloader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Image view which darkens its drawable while it is pressed.
 */
public class AsyncColorImageView extends AsyncImageView {

    /**
     * Last pressed state applied to the drawable; setPressed compares against it, so repeated
     * calls with the same value do nothing.
     */
    private boolean pressedState = false;

    public AsyncColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clear the pressed tint once the finger is lifted.
            setPressed(false);
        }
        return super.onFilterTouchEventForSecurity(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        Drawable drawable = this.getDrawable();
        // With no drawable, nothing changes and pressedState keeps its old value.
        if (drawable != null && this.pressedState != pressed) {
            this.pressedState = pressed;
            if (this.pressedState) {
                // Multiplying by grey 153 keeps 153/255, about 60%, of each channel, so white 255
                // becomes 153.
                drawable.setColorFilter(Color.rgb(153, 153, 153), PorterDuff.Mode.MULTIPLY);
            } else {
                drawable.clearColorFilter();
            }
            invalidate();
        }
    }
}
