// Stand-in for the ad SDK's image cache (a proprietary SDK that no registry serves): it keeps the
// progress the callers set, per url.
package adsdk.core;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();
    private final Map<String, Float> progress = new HashMap<>();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public void setProgress(String url, float value) {
        progress.put(url, value);
    }

    public void remove(String url) {
        progress.remove(url);
    }
}
