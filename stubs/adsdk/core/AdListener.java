// Stand-in for the ad SDK's AdListener (a proprietary SDK that no registry serves). The stand-in
// loads no ad, so it never calls onAdLoaded.
package adsdk.core;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
