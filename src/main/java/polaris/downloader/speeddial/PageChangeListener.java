/*
 * ViewPager page listener whose three callbacks are all empty, so registering it does not change
 * paging behaviour.
 */
package polaris.downloader.speeddial;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    @java.lang.Override()
    public void onPageScrollStateChanged(int state) {
    }

    @java.lang.Override()
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @java.lang.Override()
    public void onPageSelected(int position) {
    }

    PageChangeListener() {
        super();
    }
}
