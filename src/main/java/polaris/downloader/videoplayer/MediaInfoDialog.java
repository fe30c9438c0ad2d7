/*
 * Overlay panel with a message text and three image slots; setIcon chooses which slots show, based
 * on the drawable resource it receives. The ids c9 and c_ switch to the badge or the extra image,
 * and any other id is shown in the main image.
 */
package polaris.downloader.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nova.all.video.downloader.R;

public class MediaInfoDialog extends RelativeLayout {
    private ImageView badgeIcon;
    private ImageView extraIcon;
    private ImageView mainIcon;
    private TextView messageView;

    public MediaInfoDialog(Context context) {
        super(context);
        initView(context);
    }

    public MediaInfoDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public MediaInfoDialog(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.cm, this);
        this.mainIcon = findViewById(R.id.jq);
        this.messageView = findViewById(R.id.jp);
        this.badgeIcon = findViewById(R.id.jm);
        this.extraIcon = findViewById(R.id.jn);
    }

    public void setIcon(int iconRes) {
        // For c9 the main image is removed with GONE, the badge shows, and the line after the
        // branches hides the extra image.
        if (iconRes == R.drawable.c9) {
            this.mainIcon.setVisibility(View.GONE);
            this.badgeIcon.setVisibility(View.VISIBLE);
        } else if (iconRes == R.drawable.c_) {
            this.mainIcon.setVisibility(View.GONE);
            this.badgeIcon.setVisibility(View.INVISIBLE);
            this.extraIcon.setVisibility(View.VISIBLE);
            return;
        } else {
            // For any other id the main image shows it, while badge and extra become INVISIBLE and
            // keep their space, unlike the GONE main image in the other cases.
            this.mainIcon.setImageResource(iconRes);
            this.mainIcon.setVisibility(View.VISIBLE);
            this.badgeIcon.setVisibility(View.INVISIBLE);
        }
        this.extraIcon.setVisibility(View.INVISIBLE);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }
}
