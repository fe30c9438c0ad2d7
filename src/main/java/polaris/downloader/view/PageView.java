/*
 * A plain holder with no behaviour; its public fields stay null until the graph's injectPageView
 * assigns them, so read them only after injection.
 */
package polaris.downloader.view;

import io.reactivex.Scheduler;

import polaris.downloader.favicon.ImageCache;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.view.factory.ViewFactory;

/**
 * The members Dagger fills in injectPageView.
 */
public final class PageView {
    public ImageCache imageCache;
    public UserPreferences userPreferences;
    public ViewFactory viewFactory;
    public Scheduler computationScheduler;
}
