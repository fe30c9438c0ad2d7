package polaris.downloader.database.bookmark;

import android.app.Application;

import dagger.internal.Factory;
import polaris.downloader.component.ApplicationFactory;

public final class BookmarkStoreFactory implements Factory {
	private final ApplicationFactory applicationProvider;

	@Override
	public Object get() {
		return new BookmarkStoreImpl((Application) this.applicationProvider.get());
	}

	public BookmarkStoreFactory(ApplicationFactory applicationProvider) {
		this.applicationProvider = applicationProvider;
	}
}
