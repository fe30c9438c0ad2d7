/*
 * Keeps an ImageViewerDialog's page counter in step with its ViewPager; it acts only on page
 * selection and ignores scroll callbacks.
 */
package polaris.downloader.dialog;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public final class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    final ImageViewerDialog dialog;

    PageIndicatorListener(ImageViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int index) {
        TextView counterView = dialog.getCounterView();
        // The index is zero-based, so selecting index 2 out of 5 images shows "3/5".
        counterView.setText(String.valueOf(index + 1) + "/" + dialog.getImageCount());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
