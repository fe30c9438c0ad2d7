// Stand-in for the ad SDK's AdTracker (a proprietary SDK that no registry serves). No ad is ever
// shown, so it records nothing.
package adsdk.core;

public class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public void logImpression(NativeAd ad, String event) {
    }

    public void trackShow(NativeAd ad, String event) {
    }

    public void trackImpression(NativeAd ad, String event) {
    }
}
