/*
 * Auto-complete text field that reports a tap or a long press to a SearchViewListener when the
 * finger lifts, judged by the time since touch-down against the system long-press timeout. A tap
 * on its right compound drawable goes to a separate icon callback. Touches on the icon area are
 * consumed so the text field does not react to them; all other events go on to the normal
 * text-view handling.
 */
package polaris.downloader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import nova.all.video.downloader.R;

/** Auto-complete text view that reports taps, long presses and taps on its trailing icon. */
public final class SearchView extends AppCompatAutoCompleteTextView {
    public interface SearchViewListener {
        void onClick();
        void onLongPress();
    }

    private SearchViewListener listener;
    /**
     * Kotlin function callback that receives this view; its Unit result is ignored.
     */
    private Function1<? super SearchView, Unit> iconClickListener;

    public final void setOnIconClickListener(Function1<? super SearchView, Unit> onClickListener) {
        iconClickListener = onClickListener;
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.as);
    }

    public SearchView(final Context context, final AttributeSet attributeSet,
            final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private long downTime;
    private boolean pressed;

    /**
     * With a 500 ms timeout, a lift 600 ms after down counts as a long press and one at 300 ms
     * does not.
     */
    private boolean isLongPress(long downTime) {
        return System.currentTimeMillis() - downTime >= ViewConfiguration.getLongPressTimeout();
    }

    public final void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs the press still active and shorter than the timeout, while the
                // long-press check looks only at elapsed time, not at pressed.
                if (pressed && !isLongPress(downTime)) {
                    if (listener != null) {
                        listener.onClick();
                    }
                } else {
                    if (isLongPress(downTime)) {
                        if (listener != null) {
                            listener.onLongPress();
                        }
                    }
                }
                break;
        }

        // Index 2 of getCompoundDrawables is the right drawable; with none set, every event goes
        // to the text view.
        Drawable drawableRight = getCompoundDrawables()[2];

        if (drawableRight != null) {
            // The icon area begins the icon's intrinsic width plus the right padding from the
            // right edge: width 600, padding 24 and icon 48 mean x must exceed 528.
            Drawable iconDrawable = motionEvent.getX() > getWidth() - getPaddingRight()
                    - drawableRight.getIntrinsicWidth()
                    ? drawableRight
                    : null;
            if (iconDrawable != null) {
                // Every event in the icon area, down and move included, is consumed, but the icon
                // callback fires only on lift; the tap and long-press checks above have already
                // run for these events.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (iconClickListener != null) {
                        iconClickListener.invoke(this);
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
