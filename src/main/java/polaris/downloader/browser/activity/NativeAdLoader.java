/*
 * Ad listener that acts only while the activity is in the foreground. When an ad load finishes, it
 * asks AdLoader for a native ad using four source keys in order and three slot names, then stores
 * the result on the activity. In the background, it neither requests nor stores anything.
 */
package polaris.downloader.browser.activity;

import java.util.ArrayList;

import adsdk.core.AdListener;
import adsdk.core.AdLoader;
import adsdk.core.NativeAd;

public final class NativeAdLoader extends AdListener {
  final BrowserActivity activity;

  NativeAdLoader(BrowserActivity browserActivity) {
    this.activity = browserActivity;
  }

  @Override
  public void onAdLoaded() {
    if (activity.isInForeground()) {
      ArrayList<String> array = new ArrayList<String>();
      array.add("adm_h");
      array.add("adm_m");
      array.add("adm");
      array.add("mp");
      NativeAd nativeAd =
          AdLoader.load(
              activity,
              array,
              "slot_home_native",
              "slot_files_ad",
              "slot_download_page_ad");
      BrowserActivity.setNativeAd(activity, nativeAd);
    }
  }
}
