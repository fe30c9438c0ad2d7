/*
 * Creates a HistoryDatabase for the application the provider returns; each get() builds a new one,
 * so any reuse is up to whoever calls it.
 */
package polaris.downloader.database.history;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HistoryRepositoryFactory implements Factory {
	private final Provider<Application> applicationProvider;

	@Override
	public Object get() {
		return new HistoryDatabase(this.applicationProvider.get());
	}

	public HistoryRepositoryFactory(Provider<Application> applicationProvider) {
		this.applicationProvider = applicationProvider;
	}
}
