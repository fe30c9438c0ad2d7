package polaris.downloader.database.proxy;

import android.app.Application;

import dagger.internal.Factory;
import polaris.downloader.component.ApplicationFactory;

public final class ProxyStoreFactory implements Factory {
	private final ApplicationFactory applicationProvider;

	@Override
	public Object get() {
		return new ProxyStore((Application) this.applicationProvider.get());
	}

	public ProxyStoreFactory(ApplicationFactory applicationProvider) {
		this.applicationProvider = applicationProvider;
	}
}
