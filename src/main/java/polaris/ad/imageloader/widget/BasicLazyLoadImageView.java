/*
 * Lazy-loading image view that drops the cache entry for a url before each request and shows a
 * placeholder when the url is empty. It clips its content to corners of radius 12. onLayout stores
 * the size that onDraw uses to build the clip path. onBitmapLoaded shows a result only when it
 * belongs to the url requested last.
 */
package polaris.ad.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import adsdk.core.ImageLoader;

public class BasicLazyLoadImageView extends BaseLazyLoadImageView {

    /**
     * 0 means no placeholder resource, so showPlaceholder shows a transparent drawable instead.
     */
    int placeholderRes = 0;

    /**
     * The cache entry is removed even when the url is empty. The empty check comes before
     * super.loadUrl, so the base class's empty-url exception is never reached from here.
     */
    @Override
    public final void loadUrl(final String url) {
        //移除该 url 的缓存记录
        ImageLoader.getInstance().getCache().remove(url);

        //如果传入的url非法，直接显示placeholder
        if(TextUtils.isEmpty(url)) {
            showPlaceholder();
        }else {
            super.loadUrl(url);
        }
    }

    public BasicLazyLoadImageView(Context context) {
        super(context);
    }

    public BasicLazyLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showPlaceholder() {
        if (placeholderRes == 0) {
            showDrawable(new ColorDrawable(Color.TRANSPARENT), null);
        } else {
            setImageResource(placeholderRes);
        }
    }

    /**
     * 只有加载结果的 url 与当前请求的 url 一致时才显示，因为这个 view 可能被回收重复使用
     */
    @Override
    public final boolean onBitmapLoaded(Bitmap bitmap, String _url) {
        // _url must not be null, since equals is called on it. A result for an earlier request is
        // refused, and false tells the caller it was not shown.
        if (_url.equals(url)) {
            showBitmap(bitmap, _url);
            return true;
        } else {
            return false;
        }
    }

    float viewWidth;
    float viewHeight;
    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is applied only once the width is at least 12 and the height is above 12. For a
        // 100 by 50 view, the top edge runs from x 12 to 88. Each corner is a quadratic curve that
        // uses the corner point itself as its control point.
        if (viewWidth >= 12 && viewHeight > 12) {
            //裁剪出圆角，需在 super.onDraw(canvas) 之前
            Path path = new Path();
            path.moveTo(12, 0);
            path.lineTo(viewWidth - 12, 0);
            path.quadTo(viewWidth, 0, viewWidth, 12);

            path.lineTo(viewWidth, viewHeight - 12);
            path.quadTo(viewWidth, viewHeight, viewWidth - 12, viewHeight);

            path.lineTo(12, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - 12);

            path.lineTo(0, 12);
            path.quadTo(0, 0, 12, 0);
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //记录 view 尺寸，供 onDraw 裁剪圆角使用
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
