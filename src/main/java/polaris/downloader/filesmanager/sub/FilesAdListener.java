/*
 * Ad-load callback for the files slot: once an ad has loaded and the activity is still in the
 * foreground, it fetches that ad from the slot's loader and hands it to the activity to show.
 */
package polaris.downloader.filesmanager.sub;

import adsdk.core.AdListener;
import adsdk.core.AdLoader;
import adsdk.core.NativeAd;

class FilesAdListener extends AdListener {

  final FilesListActivity activity;

  FilesAdListener(FilesListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdLoaded() {
    if (activity.isInForeground()) {
      NativeAd nativeAd = AdLoader.getInstance("slot_files_ad", activity).getAd();
      activity.inflateAdView(nativeAd);
    }
  }
}
