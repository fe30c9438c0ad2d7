/*
 * Builds a ProxyStore around the application from its provider, a fresh instance on every get();
 * nothing is cached here.
 */
package polaris.downloader.database.proxy;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProxyStoreFactory implements Factory {
	private final Provider<Application> applicationProvider;

	@Override
	public Object get() {
		return new ProxyStore(this.applicationProvider.get());
	}

	public ProxyStoreFactory(Provider<Application> applicationProvider) {
		this.applicationProvider = applicationProvider;
	}
}
