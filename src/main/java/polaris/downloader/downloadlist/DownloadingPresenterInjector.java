/*
 * Dagger members injector for DownloadingPresenter. injectMembers takes one UserPreferences from
 * the provider per call and stores it in the presenter's package-visible settings field through
 * the static injectSettings, which can also be called directly.
 */
package polaris.downloader.downloadlist;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.preference.UserPreferences;

public final class DownloadingPresenterInjector implements MembersInjector<DownloadingPresenter> {
    private final Provider<UserPreferences> settingsProvider;

    public DownloadingPresenterInjector(Provider<UserPreferences> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void injectMembers(DownloadingPresenter instance) {
        injectSettings(instance, settingsProvider.get());
    }

    public static void injectSettings(DownloadingPresenter instance, UserPreferences settings) {
        instance.settings = settings;
    }
}
