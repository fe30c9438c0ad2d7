/*
 * Lets the app's injection component set the activity's purchaseStatus from outside the class.
 */
package polaris.downloader.filesmanager.sub;

import polaris.downloader.preference.UserPreferences;

public final class FilesListActivityInjector {
  public static void injectPurchaseStatus(FilesListActivity instance,
      UserPreferences purchaseStatus) {
    instance.purchaseStatus = purchaseStatus;
  }
}
