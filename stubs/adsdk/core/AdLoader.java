// Stand-in for the ad SDK's AdLoader (a proprietary SDK that no registry serves). It serves no
// ad: loads load nothing, every "ready ad" lookup answers null, listeners are kept but never
// called and show does nothing. The callers name the same lookups in several ways.
package adsdk.core;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader {

    /** What the app tells the SDK about its slots. */
    public interface Provider {
        boolean loadCategory(String slot);

        List<AdConfig> onCategory(String slot);
    }

    private static final Map<String, AdLoader> slots = new HashMap<>();
    private static Provider provider;
    private static AdConfig config;

    public final String slot;
    private boolean enabled;
    private AdListener listener;

    private AdLoader(String slot) {
        this.slot = slot;
    }

    public static void init(Provider adProvider, Context context, AdConfig adConfig) {
        provider = adProvider;
        config = adConfig;
    }

    public static synchronized AdLoader get(String slot, Context context) {
        AdLoader loader = slots.get(slot);
        if (loader == null) {
            loader = new AdLoader(slot);
            slots.put(slot, loader);
        }
        return loader;
    }

    public static AdLoader getInstance(String slot, Context context) {
        return get(slot, context);
    }

    public static AdLoader getLoader(String slot, Context context) {
        return get(slot, context);
    }

    public static AdLoader getAdSlot(String slot, Context context) {
        return get(slot, context);
    }

    public static AdLoader load(String slot, Context context) {
        return get(slot, context);
    }

    public static NativeAd load(Context context, List<String> sources, String... slots) {
        return null;
    }

    public static NativeAd getReadyAd(Context context, List<String> sources, String... slots) {
        return null;
    }

    public static NativeAd getReadyInterstitial(Context context, List<String> sources, String... slots) {
        return null;
    }

    public static NativeAd getCachedAd(Context context, List<String> sources, String... slots) {
        return null;
    }

    public static NativeAd getAllTopAd(Context context, List<String> sources, String... slots) {
        return null;
    }

    public void load(Context context) {
    }

    public void preload(Context context) {
    }

    public void loadAd(Context context) {
    }

    public void loadAd(Context context, int count, long timeoutMs, AdListener listener) {
        this.listener = listener;
    }

    public void load(Context context, int count, long timeoutMs, AdListener listener) {
        this.listener = listener;
    }

    /** For tests only: the listener the last load of this slot was given. */
    public AdListener getListenerForTest() {
        return listener;
    }

    public NativeAd getAd() {
        return null;
    }

    public void show(Context context) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        this.enabled = active;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.enabled = autoLoad;
    }
}
