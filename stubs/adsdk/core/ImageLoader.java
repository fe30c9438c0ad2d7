// Stand-in for the ad SDK's image loader (a proprietary SDK that no registry serves). It serves no
// ad, so it loads no image: the view keeps what it shows.
package adsdk.core;

import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView view, String url) {
    }

    public ImageCache getCache() {
        return ImageCache.getInstance();
    }
}
