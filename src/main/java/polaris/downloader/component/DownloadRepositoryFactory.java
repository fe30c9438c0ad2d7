/*
 * Dagger factory for the object AppModule returns from getDownloadRepository, a SuggestionMarker,
 * built by first pulling a CacheControl from its Provider and passing it to the module.
 */
package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import polaris.downloader.suggest.SuggestionMarker;

public final class DownloadRepositoryFactory implements Factory {
	private final AppModule module;
	private final Provider<okhttp3.CacheControl> cacheControlProvider;

	@Override
	public Object get() {
		// cacheControlProvider yields the okhttp3.CacheControl that ConfigFactory returns; it is
		// fetched again on every get().
		SuggestionMarker marker = this.module.getDownloadRepository(this.cacheControlProvider.get());
		// A null result throws a NullPointerException. Nothing is cached here, so whether repeated
		// get() calls share one object depends on the module.
		Preconditions.checkNotNull(marker, "Cannot return null from a non-@Nullable @Provides method");
		return marker;
	}

	public DownloadRepositoryFactory(AppModule module, Provider<okhttp3.CacheControl> cacheControlProvider) {
		this.module = module;
		this.cacheControlProvider = cacheControlProvider;
	}
}
