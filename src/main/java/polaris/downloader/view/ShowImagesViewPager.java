/*
 * A ViewPager subclass that adds nothing to ViewPager's paging; its two constructors cover
 * creation in code and inflation from XML.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the image viewer, one picture a page.
 */
public class ShowImagesViewPager extends ViewPager {
    public ShowImagesViewPager(Context context) {
        super(context);
    }

    public ShowImagesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
