/*
 * A plain holder whose public fields the graph's injectTabView assigns; until that call every
 * field is null, and the holder does nothing with them itself.
 */
package polaris.downloader.view;

import io.reactivex.Scheduler;

import polaris.downloader.dialog.DownloadDialogPresenter;
import polaris.downloader.network.NetworkMonitor;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.TorProxyController;

/**
 * The members Dagger fills in injectTabView.
 */
public final class TabView {
    public UserPreferences userPreferences;
    public DownloadDialogPresenter downloadDialogPresenter;
    public TorProxyController torProxyController;
    public Scheduler ioScheduler;
    public Scheduler mainScheduler;
    public NetworkMonitor networkMonitor;
}
