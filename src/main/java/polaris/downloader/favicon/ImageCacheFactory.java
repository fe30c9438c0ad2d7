/*
 * Dagger factory that builds a new ImageCache from the provided Application on every get() call.
 */
package polaris.downloader.favicon;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import polaris.downloader.settings.AppSettings;

public final class ImageCacheFactory implements Factory {
	private final Provider<Application> applicationProvider;

	public ImageCacheFactory(Provider<Application> applicationProvider, Provider<AppSettings> appSettingsProvider) {
		this.applicationProvider = applicationProvider;
	}

	@Override
	public Object get() {
		return new ImageCache(applicationProvider.get());
	}
}
