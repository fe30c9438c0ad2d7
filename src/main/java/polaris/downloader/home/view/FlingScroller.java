/*
 * OverScroller that records in flingState whether the current motion came from fling or springBack
 * (1) or from startScroll (0). computeScrollOffset checks the vertical position against the final
 * position before and after advancing. It returns the superclass result unchanged.
 */
package polaris.downloader.home.view;

import android.content.Context;
import android.widget.OverScroller;

public class FlingScroller extends OverScroller {
    private int flingState = 0;

    public FlingScroller(Context context) {
        super(context);
    }

    /**
     * wasAtEnd and atEnd bracket the superclass step, so together they mark the one call on which
     * the vertical position first reaches getFinalY while the scroller still reports that it is
     * moving.
     */
    public boolean computeScrollOffset() {
        boolean wasAtEnd = false;
        boolean atEnd = false;
        if (getCurrY() == getFinalY()) {
            wasAtEnd = true;
        }
        boolean scrolling = super.computeScrollOffset();
        if (getCurrY() == getFinalY()) {
            atEnd = true;
        }
        if (atEnd && !wasAtEnd && scrolling) {
            int state = flingState;
        }
        return scrolling;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        flingState = 1;
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        flingState = 1;
        return super.springBack(startX, startY, minX, maxX, minY, maxY);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, duration);
        flingState = 0;
    }
}
