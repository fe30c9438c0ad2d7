/*
 * Dagger factory that builds a new UserPreferences on each get call. It passes in the shared
 * preferences and the tablet checker that its two providers supply at that moment.
 */
package polaris.downloader.preference;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import polaris.downloader.config.TabletChecker;

public final class UserPreferencesFactory implements Factory {
	private final Provider<SharedPreferences> preferencesProvider;
	private final Provider<TabletChecker> tabletCheckerProvider;

	@Override
	public Object get() {
		// The providers are read here and not in the constructor, so their values are resolved
		// only when an instance is requested.
		return new UserPreferences(this.preferencesProvider.get(), this.tabletCheckerProvider.get());
	}

	public UserPreferencesFactory(Provider<SharedPreferences> preferencesProvider, Provider<TabletChecker> tabletCheckerProvider) {
		this.preferencesProvider = preferencesProvider;
		this.tabletCheckerProvider = tabletCheckerProvider;
	}
}
