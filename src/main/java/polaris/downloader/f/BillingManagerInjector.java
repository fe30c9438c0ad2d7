package polaris.downloader.f;

import polaris.downloader.z.UserPreferences;

public final class BillingManagerInjector {

    public static void injectSettings(BillingManager billingManager, UserPreferences userPreferences) {
        billingManager.settings = userPreferences;
    }
}
