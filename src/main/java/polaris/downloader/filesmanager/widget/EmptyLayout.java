/*
 * Overlay over a list that shows either a centred spinner for LOADING or a centred message for
 * EMPTY. It starts hidden, because the constructor calls hide(). show and setErrorType make the
 * whole layout visible and switch between the two children. setEmptyText and setMessage set the
 * message text from a string resource.
 */
package polaris.downloader.filesmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state shown over an empty list: 1002 a loading spinner, 1003 the empty text; hide() shows
 * the list again.
 */
public class EmptyLayout extends FrameLayout {
    public static final int LOADING = 1002;
    public static final int EMPTY = 1003;

    private final TextView messageView;
    private final ProgressBar progressBar;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context);
        // Both children share the centre of the frame; only one is visible at a time in the
        // LOADING and EMPTY states.
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hide();
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setEmptyText(int resId) {
        setMessage(resId);
    }

    public void setErrorType(int type) {
        // Any other type value still shows the layout, but with both the spinner and the message
        // gone.
        setVisibility(View.VISIBLE);
        // LOADING shows the spinner and hides the message; EMPTY does the reverse.
        progressBar.setVisibility(type == LOADING ? View.VISIBLE : View.GONE);
        messageView.setVisibility(type == EMPTY ? View.VISIBLE : View.GONE);
    }

    public void show(int type) {
        setErrorType(type);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
