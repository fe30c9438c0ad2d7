package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import polaris.downloader.suggest.SuggestionMarker;

public final class DownloadRepositoryFactory implements Factory {
	private final AppModule module;
	private final Provider<okhttp3.CacheControl> tabletCheckerProvider;

	@Override
	public Object get() {
		// Despite its name, tabletCheckerProvider yields okhttp3.CacheControl, the type ConfigFactory returns; it
		// is fetched again on every get().
		SuggestionMarker marker = this.module.getDownloadRepository(this.tabletCheckerProvider.get());
		Preconditions.checkNotNull(marker, "Cannot return null from a non-@Nullable @Provides method");
		return marker;
	}

	public DownloadRepositoryFactory(AppModule module, Provider<okhttp3.CacheControl> tabletCheckerProvider) {
		this.module = module;
		this.tabletCheckerProvider = tabletCheckerProvider;
	}
}
