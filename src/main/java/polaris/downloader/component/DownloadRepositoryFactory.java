package polaris.downloader.component;

import f.a.a.g_2;
import g.c.b;
import j.a.a;
import polaris.downloader.suggest.SuggestionMarker;

public final class DownloadRepositoryFactory implements b {
	private final AppModule module;
	private final a<l.d_2> tabletCheckerProvider;

	@Override
	public Object get() {
		// Despite its name, tabletCheckerProvider yields l.d_2, the type ConfigFactory returns; it
		// is fetched again on every get().
		SuggestionMarker marker = this.module.getDownloadRepository(this.tabletCheckerProvider.get());
		g_2.b(marker, "Cannot return null from a non-@Nullable @Provides method");
		return marker;
	}

	public DownloadRepositoryFactory(AppModule module, a<l.d_2> tabletCheckerProvider) {
		this.module = module;
		this.tabletCheckerProvider = tabletCheckerProvider;
	}
}
