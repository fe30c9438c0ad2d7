package polaris.downloader.database.sniff;

import android.app.Application;

import dagger.internal.Factory;
import polaris.downloader.component.ApplicationFactory;

public final class SniffRepositoryFactory implements Factory {
	private final ApplicationFactory applicationProvider;

	@Override
	public Object get() {
		return new SniffRepository((Application) this.applicationProvider.get());
	}

	public SniffRepositoryFactory(ApplicationFactory applicationProvider) {
		this.applicationProvider = applicationProvider;
	}
}
