/*
 * Dagger factory for the okhttp3.CacheControl value AppModule supplies; DownloadRepositoryFactory
 * receives this same type through its Provider.
 */
package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ConfigFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's okhttp3.CacheControl config after the non-null provides check.
		okhttp3.CacheControl config = this.module.getConfig();
		// A null value throws a NullPointerException here.
		Preconditions.checkNotNull(config, "Cannot return null from a non-@Nullable @Provides method");
		return config;
	}

	public ConfigFactory(AppModule module) {
		this.module = module;
	}

}
