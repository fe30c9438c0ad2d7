// Stand-in for the ad SDK's AdEventTracker (a proprietary SDK that no registry serves). No ad is
// ever shown, so it records nothing.
package adsdk.core;

public class AdEventTracker {
    private static final AdEventTracker INSTANCE = new AdEventTracker();

    public static AdEventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(NativeAd ad, String event) {
    }

    public void trackAdShow(NativeAd ad, String event) {
    }

    public void logImpression(NativeAd ad, String event) {
    }
}
