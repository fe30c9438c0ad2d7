/*
 * Linear layout that can be switched into a blocking mode. In that mode it takes every touch from
 * its children, turns dim and translucent and disables itself. Switching back restores the theme
 * background, full opacity and the enabled state.
 */
package polaris.downloader.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import nova.all.video.downloader.R;

public class InterceptLinearLayout extends LinearLayout {

    private boolean intercepting = false;

    /**
     * Kept to read resources and theme attributes when the mode changes.
     */
    private Context context;

    public InterceptLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setIntercepting(boolean intercepting) {
        // A call with the current mode returns early, so colours and alpha are only reapplied on a
        // real change.
        if (this.intercepting == intercepting) {
            return ;
        }

        this.intercepting = intercepting;

        Resources resources = context.getResources();
        // not intercepting, the layout takes the background of the home view, the theme's
        TypedArray theme = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        setBackgroundColor(this.intercepting ? resources.getColor(R.color.ca) : theme.getColor(0, resources.getColor(R.color.b0)));
        // The TypedArray is recycled once its one colour has been read.
        theme.recycle();
        setAlpha(this.intercepting ? 0.7f : 1.0f);

        setEnabled(!this.intercepting);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this layout's own onTouchEvent instead
        // of its children.
        if (this.intercepting) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
