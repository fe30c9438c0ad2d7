/*
 * Sticky-header list view capped at 300 dp tall. When the parent offers at least that much height,
 * the height spec is swapped for an at-most spec of the cap before normal measuring.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

import polaris.downloader.utils.ToastUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MaxHeightStickyListHeadersListView extends StickyListHeadersListView {

    /**
     * Converted to pixels once at construction; a value below -1 or equal to -1 would switch the
     * cap off.
     */
    private float maxHeight = ToastUtils.dpToPx(300f);

    public MaxHeightStickyListHeadersListView(Context context) {
        super(context);
    }

    public MaxHeightStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With a 900 px cap and 1200 px offered, the list may measure up to 900 px; with 600 px
        // offered, the original spec, mode included, is kept.
        if (maxHeight > -1 && maxHeight <= height) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(), MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
