/*
 * Callback for the custom search URL dialog. It stores the entered URL in user preferences and
 * then sets the summary to the custom engine's title.
 */
package polaris.downloader.settings.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import polaris.downloader.preference.UserPreferences;
import polaris.downloader.search.engine.CustomDialItem;

final class SearchUrlHandler extends Lambda implements Function1 {
    final NewSettingsFragment fragment;

    final PreferenceSummaryUpdater summaryUpdater;

    final CustomDialItem item;

    @Override
    public  Object invoke(Object value) {
        String searchUrl = (String) value;
        // A null URL throws here, before anything is stored.
        Intrinsics.checkParameterIsNotNull(searchUrl, "searchUrl");
        UserPreferences userPreferences = fragment.getUserPreferences();
        userPreferences.setSearchUrl(searchUrl);
        // The summary shows the title for the custom item, not the URL itself. The title comes
        // from NewSettingsFragment.getSearchEngineTitle.
        summaryUpdater.setSummary(NewSettingsFragment.getSearchEngineTitle(fragment, item));
        return Unit.INSTANCE;
    }

    SearchUrlHandler(NewSettingsFragment fragment, PreferenceSummaryUpdater summaryUpdater, CustomDialItem item) {
        super(1);
        this.fragment = fragment;
        this.summaryUpdater = summaryUpdater;
        this.item = item;
    }
}
