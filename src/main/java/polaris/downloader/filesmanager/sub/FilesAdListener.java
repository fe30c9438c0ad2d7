package polaris.downloader.filesmanager.sub;

import o.a.e.q;
import o.a.e.t;

class FilesAdListener extends o.a.e.b {

  final FilesListActivity activity;

  FilesAdListener(FilesListActivity activity) {
    this.activity = activity;
  }

  /**
   * Inflates the slot_files_ad ad only while the activity is in the foreground; otherwise nothing
   * happens.
   */
  @Override
  public void a() {
    if (activity.isInForeground()) {
      t naitveAd = q.a("slot_files_ad", activity).a();
      activity.inflateAdView(naitveAd);
    }
  }
}
