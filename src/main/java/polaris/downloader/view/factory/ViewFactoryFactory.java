/*
 * Dagger's provider for ViewFactory: one shared factory instance, while each get() builds a new
 * ViewFactory.
 */
package polaris.downloader.view.factory;

import dagger.internal.Factory;

public final class ViewFactoryFactory implements Factory {
	private static final ViewFactoryFactory INSTANCE = new ViewFactoryFactory();

	@Override
	public Object get() {
		return new ViewFactory();
	}

	public static ViewFactoryFactory create() {
		return INSTANCE;
	}
}
