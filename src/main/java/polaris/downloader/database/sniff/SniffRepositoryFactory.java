/*
 * Builds a SniffRepository around the application from its provider, a fresh instance on every
 * get(); nothing is cached here.
 */
package polaris.downloader.database.sniff;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SniffRepositoryFactory implements Factory {
	private final Provider<Application> applicationProvider;

	@Override
	public Object get() {
		return new SniffRepository(this.applicationProvider.get());
	}

	public SniffRepositoryFactory(Provider<Application> applicationProvider) {
		this.applicationProvider = applicationProvider;
	}
}
