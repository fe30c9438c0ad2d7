/*
 * Static setter that lets code in this package fill a BillingManager's package-private settings
 * field.
 */
package polaris.downloader.billing;

import polaris.downloader.preference.UserPreferences;

public final class BillingManagerInjector {

    public static void injectSettings(BillingManager billingManager, UserPreferences userPreferences) {
        billingManager.settings = userPreferences;
    }
}
