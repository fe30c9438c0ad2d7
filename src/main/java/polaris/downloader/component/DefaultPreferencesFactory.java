/*
 * Dagger factory for the SharedPreferences AppModule returns from getDefaultPreferences, a
 * separate binding from the one PreferencesFactory serves.
 */
package polaris.downloader.component;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class DefaultPreferencesFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		SharedPreferences preferences = this.module.getDefaultPreferences();
		// A null from the module throws a NullPointerException here.
		Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
		return preferences;
	}

	public DefaultPreferencesFactory(AppModule module) {
		this.module = module;
	}

}
