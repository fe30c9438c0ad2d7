// Stand-in for the ad SDK's NativeAd (a proprietary SDK that no registry serves). The stand-in
// never makes one: every loader answers null where an ad would be.
package adsdk.core;

import android.content.Context;
import android.view.View;

public interface NativeAd {
    String getAdType();

    String getType();

    String getTitle();

    View getAdView(Context context, AdViewBinder binder);

    View createAdView(Context context, AdViewBinder binder);

    void show();
}
