/*
 * Top bar for the player with a back button and two MediaArrowIcon choices, each paired with a
 * separate clickable area. Tapping a choice or its area shows that choice's arrow and hides the
 * other's, so after any such tap exactly one arrow is visible. Both arrows start hidden.
 */
package polaris.downloader.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nova.all.video.downloader.R;

public class MediaStatusBar extends LinearLayout implements View.OnClickListener {
    private ImageView backButton;
    private MediaArrowIcon leftArrow;
    private MediaArrowIcon rightArrow;
    private View leftArea;
    private View rightArea;

    public MediaStatusBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public MediaStatusBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.cs, this);
        this.backButton = findViewById(R.id.jz);
        this.leftArrow = findViewById(R.id.k1);
        this.rightArrow = findViewById(R.id.k3);
        this.leftArea = findViewById(R.id.k2);
        this.rightArea = findViewById(R.id.k4);
        this.leftArrow.setIconResource(R.drawable.co);
        this.rightArrow.setIconResource(R.drawable.dp);
        // The back button shares this listener, but onClick has no case for its id, so its taps do
        // nothing here.
        this.backButton.setOnClickListener(this);
        this.leftArrow.setOnClickListener(this);
        this.rightArrow.setOnClickListener(this);
        this.leftArea.setOnClickListener(this);
        this.rightArea.setOnClickListener(this);
        resetArrows();
    }

    /**
     * Hides both arrows; initView calls it so neither choice starts marked.
     */
    public void resetArrows() {
        this.leftArrow.setArrowVisible(false);
        this.rightArrow.setArrowVisible(false);
    }

    @Override
    public void onClick(View view) {
        MediaArrowIcon mediaArrowIcon;
        // Icon k1 and area k2 select the left choice, k3 and k4 the right; the shared last line
        // hides whichever arrow was not chosen.
        switch (view.getId()) {
            case R.id.k1:
            case R.id.k2:
                this.leftArrow.setArrowVisible(true);
                mediaArrowIcon = this.rightArrow;
                break;
            case R.id.k3:
            case R.id.k4:
                this.rightArrow.setArrowVisible(true);
                mediaArrowIcon = this.leftArrow;
                break;
            default:
                return;
        }
        mediaArrowIcon.setArrowVisible(false);
    }
}
