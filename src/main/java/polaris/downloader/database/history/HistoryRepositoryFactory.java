package polaris.downloader.database.history;

import android.app.Application;

import dagger.internal.Factory;
import polaris.downloader.component.ApplicationFactory;

public final class HistoryRepositoryFactory implements Factory {
	private final ApplicationFactory applicationProvider;

	@Override
	public Object get() {
		return new HistoryDatabase((Application) this.applicationProvider.get());
	}

	public HistoryRepositoryFactory(ApplicationFactory applicationProvider) {
		this.applicationProvider = applicationProvider;
	}
}
