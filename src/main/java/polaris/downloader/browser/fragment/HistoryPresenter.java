/*
 * Holds only the user preferences, which are assigned from outside after construction.
 */
package polaris.downloader.browser.fragment;

import polaris.downloader.preference.UserPreferences;

/**
 * The member the graph fills in injectHistoryPresenter.
 */
public final class HistoryPresenter {
	public UserPreferences userPreferences;
}
