/*
 * Dagger members injector that fills AnalyticsTracker's settings field from a UserPreferences
 * provider. injectMembers takes one value from the provider per call and passes it to the static
 * injectSettings, which can also be called directly with an instance.
 */
package polaris.downloader.analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.preference.UserPreferences;

public final class AnalyticsTrackerInjector implements MembersInjector<AnalyticsTracker> {
    private final Provider<UserPreferences> settingsProvider;

    public AnalyticsTrackerInjector(Provider<UserPreferences> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void injectMembers(AnalyticsTracker instance) {
        injectSettings(instance, settingsProvider.get());
    }

    public static void injectSettings(AnalyticsTracker instance, UserPreferences settings) {
        instance.settings = settings;
    }
}
