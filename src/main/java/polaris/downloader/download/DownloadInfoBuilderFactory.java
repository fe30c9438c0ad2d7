/*
 * A Dagger factory that ignores every provider it is built with and returns a new, empty
 * DownloadInfoBuilder on each get.
 */
package polaris.downloader.download;

import android.app.DownloadManager;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.database.sniff.SniffRepository;
import polaris.downloader.settings.AppSettings;

public final class DownloadInfoBuilderFactory implements Factory {
	public DownloadInfoBuilderFactory(Provider<SniffRepository> sniffRepositoryProvider, Provider<DownloadManager> downloadManagerProvider,
			Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> singleSchedulerProvider, Provider<Scheduler> mainSchedulerProvider,
			Provider<AppSettings> appSettingsProvider) {
	}

	@Override
	public Object get() {
		// Builds a new instance on every call; nothing is cached here.
		return new DownloadInfoBuilder();
	}
}
