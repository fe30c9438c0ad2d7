/*
 * An ImageView subclass that adds no behaviour; its two constructors let it be inflated from
 * layout XML, with or without a default style.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
