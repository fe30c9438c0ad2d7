package polaris.downloader.f;

import polaris.downloader.z.UserPreferences;

public final class BillingManagerInjector implements g.b<BillingManager> {

    public static void injectSettings(BillingManager billingManager, UserPreferences userPreferences) {
        billingManager.settings = userPreferences;
    }
}
