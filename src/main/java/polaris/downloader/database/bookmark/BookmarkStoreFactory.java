/*
 * Dagger factory that returns a new BookmarkStoreImpl over the provided Application on each get,
 * so sharing one store is left to the graph.
 */
package polaris.downloader.database.bookmark;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BookmarkStoreFactory implements Factory {
	private final Provider<Application> applicationProvider;

	@Override
	public Object get() {
		return new BookmarkStoreImpl(this.applicationProvider.get());
	}

	public BookmarkStoreFactory(Provider<Application> applicationProvider) {
		this.applicationProvider = applicationProvider;
	}
}
