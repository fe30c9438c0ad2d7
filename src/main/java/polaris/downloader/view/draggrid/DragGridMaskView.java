/*
 * Relative layout holding three panels, found by id once inflation finishes, that slides the left
 * and right panels in opposite vertical directions to open and back to close. The left panel's
 * height switches between two dimensions, the smaller also being the slide distance. Click
 * listeners go to the panels, not the layout. onFinishInflate has to run before setOnClickListener
 * or the animations have panels to act on.
 */
package polaris.downloader.view.draggrid;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nova.all.video.downloader.R;
import polaris.downloader.browser.activity.BrowserHelpersKt;

public class DragGridMaskView extends RelativeLayout {

    private LinearLayout leftPanel;
    private LinearLayout middlePanel;
    private LinearLayout rightPanel;
    private int slideDistance;


    public DragGridMaskView(Context context) {
        super(context);
    }

    public DragGridMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        leftPanel = (LinearLayout) findViewById(R.id.gv);
        middlePanel = (LinearLayout) findViewById(R.id.gw);
        rightPanel = (LinearLayout) findViewById(R.id.gt);
        final TextView addShortcutMenuItem = (TextView) findViewById(R.id.el);
        final TextView editBookmarkMenuItem = (TextView) findViewById(R.id.ie);

        // Same dimension that updatePanelHeight(false) gives the left panel, so by default the
        // slide distance equals that panel's height in pixels.
        slideDistance = getContext().getResources().getDimensionPixelSize(R.dimen.bd);
        updatePanelHeight(false);
    }

    public void updatePanelHeight(boolean addShortcutMenuEnabled) {
        // The guard makes a call before inflation a no-op; onFinishInflate then applies the
        // default height.
        if (leftPanel != null) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) leftPanel.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(addShortcutMenuEnabled ? R.dimen.be : R.dimen.bd);
            leftPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Overridden so a click on any of the panels reaches the listener; the listener is not set on
     * the layout itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (leftPanel != null) {
            leftPanel.setOnClickListener(l);
        }
        middlePanel.setOnClickListener(l);
        rightPanel.setOnClickListener(l);
    }

    public void animateOpen(Animator.AnimatorListener listener) {
        // Left panel values run from 0 to -slideDistance and right from 0 to slideDistance;
        // animateClose passes the reversed pairs. The listener is added before start so it
        // receives the start callback too.
        AnimatorSet animatorSet = BrowserHelpersKt.playTranslationYPair(leftPanel, rightPanel, 0, -slideDistance, 0, slideDistance);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    public void animateClose(Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = BrowserHelpersKt.playTranslationYPair(leftPanel, rightPanel, -slideDistance, 0, slideDistance, 0);
        animatorSet.addListener(listener);
        animatorSet.start();
    }
}
