/*
 * View pager whose own swipe paging is turned off. Both touch hooks skip the pager logic and only
 * return the scrollBlocked flag, so pages change only through setCurrentItem.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollBlocked = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setScrollBlocked(boolean scrollBlocked) {
        this.scrollBlocked = scrollBlocked;
    }

    @Override
    public void setCurrentItem(int state) {
        super.setCurrentItem(state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrollBlocked is true the pager takes touches away from its pages and then consumes
        // them; when false, children get the events and the pager declines them. Neither case
        // swipes.
        return this.scrollBlocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.scrollBlocked;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
