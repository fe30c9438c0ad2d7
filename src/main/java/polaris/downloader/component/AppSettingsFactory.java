/*
 * Dagger factory that serves AppSettings by asking AppModule on every get(), with no caching of
 * its own.
 */
package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import polaris.downloader.settings.AppSettings;

public final class AppSettingsFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		AppSettings settings = this.module.getAppSettings();
		// Throws a NullPointerException carrying this message if the module returns null.
		Preconditions.checkNotNull(settings, "Cannot return null from a non-@Nullable @Provides method");
		return settings;
	}

	public AppSettingsFactory(AppModule module) {
		this.module = module;
	}

}
