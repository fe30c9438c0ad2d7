/*
 * Builds the engine list afresh on every call, with the custom entry last, holding the URL stored
 * in the preferences. The saved search choice and getIndex both refer to positions in that same
 * four-entry order.
 */
package polaris.downloader.search;

import java.util.Arrays;
import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.preference.UserPreferences;
import polaris.downloader.search.engine.CustomDialItem;
import polaris.downloader.search.engine.DialItem;

/**
 * The search engines offered in the settings; the chosen one is the preferences' search choice,
 * an index into provideAllSearchEngines().
 */
public final class SearchEngineProvider {
    private final UserPreferences userPreferences;

    public SearchEngineProvider(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    public List<DialItem> provideAllSearchEngines() {
        // Order matters: the saved choice is a position in this list, so reordering the entries
        // changes which engine an existing saved choice picks.
        return Arrays.asList(
                new DialItem(R.string.se_google, "https://www.google.com/search?q="),
                new DialItem(R.string.se_bing, "https://www.bing.com/search?q="),
                new DialItem(R.string.se_duckduckgo, "https://duckduckgo.com/?q="),
                new CustomDialItem(userPreferences.getSearchUrl()));
    }

    /** A choice outside the list falls back to the first engine. */
    public DialItem provideSearchEngine() {
        List<DialItem> engines = provideAllSearchEngines();
        int choice = userPreferences.getSearchChoice();
        // Example: a stored choice of 3 picks the custom engine, while -1 or 4 falls back to index
        // 0.
        return choice >= 0 && choice < engines.size() ? engines.get(choice) : engines.get(0);
    }

    public int getIndex(DialItem item) {
        List<DialItem> engines = provideAllSearchEngines();
        for (int i = 0; i < engines.size(); i++) {
            // Items match by runtime class and title resource, not by URL. So a CustomDialItem
            // finds index 3 whatever URL it holds, and an item with no match gives 0.
            if (engines.get(i).getClass() == item.getClass() && engines.get(i).titleRes == item.titleRes) {
                return i;
            }
        }
        return 0;
    }
}
