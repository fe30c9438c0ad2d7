package polaris.downloader.image;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import polaris.downloader.settings.AppSettings;

public final class ImageCacheFactory implements Factory {
	public ImageCacheFactory(Provider<Application> applicationProvider, Provider<AppSettings> appSettingsProvider) {
	}

	@Override
	public Object get() {
		return new ImageCache();
	}
}
