/*
 * A small compound view that inflates its layout into itself and exposes an icon image and a
 * separate arrow image. Every constructor runs initView, so both image fields are set before any
 * setter can be called.
 */
package polaris.downloader.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import nova.all.video.downloader.R;

public class MediaArrowIcon extends FrameLayout {
    private ImageView arrowView;
    private ImageView iconView;

    public MediaArrowIcon(Context context) {
        super(context);
        initView(context);
    }

    public MediaArrowIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public MediaArrowIcon(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.cl, this);
        this.iconView = findViewById(R.id.icon);
        this.arrowView = findViewById(R.id.c5);
    }

    public void setIconResource(int resId) {
        this.iconView.setImageResource(resId);
    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space, so showing or hiding it does not shift
     * the icon.
     */
    public void setArrowVisible(boolean visible) {
        this.arrowView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
