/*
 * Dagger factory for the URL parser. Each get builds a new UrlParser, and the constructor takes
 * providers for the proxy store, a scheduler and the settings.
 */
package polaris.downloader.repository.url;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.database.proxy.ProxyStore;
import polaris.downloader.settings.AppSettings;

public final class UrlParserFactory implements Factory {
	public UrlParserFactory(Provider<ProxyStore> proxyStoreProvider, Provider<Scheduler> schedulerProvider, Provider<AppSettings> appSettingsProvider) {
	}

	@Override
	public Object get() {
		return new UrlParser();
	}
}
