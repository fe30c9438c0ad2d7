/*
 * Builds a row of five star images in this layout, filled up to a given level.
 */
package polaris.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nova.all.video.downloader.R;

public class StarLevelLayoutView extends LinearLayout {

    public StarLevelLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public StarLevelLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Level 0 is treated as 5, so all stars are filled. Level 3 gives three filled images, then
     * two empty ones. A negative level gives all empty and any level above 5 gives all filled.
     * Each call adds five more views.
     */
    public void setStarLevel(int starLevel) {
        if (starLevel == 0) {
            starLevel = 5;
        }

        for (int i = 0; i < 5; i++) {
            ImageView view = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int imageResId = i < starLevel ? R.drawable.fc : R.drawable.fb;
            view.setImageResource(imageResId);
            addView(view, params);
        }
    }
}
