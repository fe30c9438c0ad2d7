package polaris.ad.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import adsdk.core.ImageCache;
import adsdk.core.ImageLoader;

/**
 * Image view that loads its picture by url through ImageLoader; url is the one last requested,
 * imageUrl the one currently shown.
 */
public abstract class BaseLazyLoadImageView extends ImageView {
    /**
     * 请求加载的图片 url
     */
    protected String url;

    /**
     * 显示占位图
     */
    public abstract void showPlaceholder();

    /**
     * 显示加载完成的 bitmap，并记录其 url
     */
    public void showBitmap(Bitmap bitmap, String url) {
        super.setImageBitmap(bitmap);
        imageUrl = url;
        // Marks this url's progress as complete (1f) once its bitmap is on screen.
        ImageCache.getInstance().setProgress(url, 1f);
    }

    /**
     * 显示 drawable（例如占位图）
     */
    public void showDrawable(Drawable drawable, String url) {
        super.setImageDrawable(drawable);
        imageUrl = url;
    }

    /**
     * 当前正在显示的图片 url
     */
    protected String imageUrl;

    /**
     * @param url 图片 URL
     */
    protected void loadUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("the url can not be NULL");
        }

        // Recorded first, also for a url already shown, so that onBitmapLoaded can reject results
        // that belong to an earlier request.
        this.url = url;

        // A url that is already shown is not requested again, so repeated calls cost nothing.
        if (url.equals(imageUrl)) {
            //已在显示该图片
            return;
        }

        //交给 ImageLoader 加载图片
        ImageLoader.getInstance().loadImage(this, url);
    }

    public BaseLazyLoadImageView(Context context) {
        super(context);
    }

    public BaseLazyLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载完整的 bitmap，请调用 {@link #showBitmap(Bitmap, String)} 显示 bitmap
     */
    public abstract boolean onBitmapLoaded(Bitmap bitmap, String url);

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                // A recycled bitmap cannot be drawn, so drawing is skipped for this frame and the
                // requested url is loaded again; it no longer counts as shown.
                if (bm == null || bm.isRecycled()) {
                    //bitmap 已被回收，重新加载，不再绘制
                    imageUrl = null;
                    loadUrl(url);
                    return;
                }
            }
        }

        super.onDraw(canvas);
    }
}
