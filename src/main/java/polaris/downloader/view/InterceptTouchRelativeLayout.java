/*
 * Relative layout whose own touch handling can be switched to consume every event. It does not
 * intercept, so children still see touches first, and only events they leave unhandled are
 * swallowed here.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRelativeLayout extends RelativeLayout {

    private boolean intercepting = false;

    public InterceptTouchRelativeLayout(Context context) {
        super(context);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercepting(boolean intercepting) {
        this.intercepting = intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes the event without running the layout's own click or press handling.
        if (intercepting) {
            return true;
        }

        return super.onTouchEvent(ev);
    }
}
