/*
 * Dagger factory for the SharedPreferences AppModule returns from getPreferences, a separate
 * binding from the one DefaultPreferencesFactory serves.
 */
package polaris.downloader.component;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class PreferencesFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		SharedPreferences preferences = this.module.getPreferences();
		// A null from the module throws a NullPointerException here.
		Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
		return preferences;
	}

	public PreferencesFactory(AppModule module) {
		this.module = module;
	}

}
