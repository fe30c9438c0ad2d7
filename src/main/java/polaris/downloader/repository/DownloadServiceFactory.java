/*
 * Stateless Dagger factory whose one shared instance, returned by create, builds a new
 * DownloadService on every get.
 */
package polaris.downloader.repository;

import dagger.internal.Factory;

public final class DownloadServiceFactory implements Factory {
	private static final DownloadServiceFactory INSTANCE = new DownloadServiceFactory();

	@Override
	public Object get() {
		return new DownloadService();
	}

	public static DownloadServiceFactory create() {
		return INSTANCE;
	}
}
