/*
 * Handles a pick in the search-engine choice dialog. The chosen item's engine index is saved to
 * user preferences. A custom item then opens a text dialog for the search URL, and
 * SearchUrlHandler later saves that URL and sets the summary. Any other item sets the summary to
 * the engine title straight away.
 */
package polaris.downloader.settings.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.search.engine.CustomDialItem;
import polaris.downloader.search.engine.DialItem;

final class PrefChoiceListener implements DialogInterface.OnClickListener {
    final List choices;

    final SettingsDialogHost owner;

    PrefChoiceListener(SettingsDialogHost owner, List choices) {
        super();
        this.owner = owner;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The choices list must be in the same order as the dialog items, because the clicked
        // position indexes it directly.
        DialItem choice = (DialItem) choices.get(which);
        int engineIndex = owner.fragment.getSearchEngineProvider().getIndex(choice);
        UserPreferences userPreferences = owner.fragment.getUserPreferences();
        // The engine index is saved before the URL dialog appears, so it stays saved whatever
        // happens to that dialog.
        userPreferences.setSearchEngine(engineIndex);
        if (choice instanceof CustomDialItem) {
            NewSettingsFragment fragment = owner.fragment;
            CustomDialItem customItem = (CustomDialItem) choice;
            Activity activity = fragment.getActivity();
            // Without an attached activity no URL dialog can be shown, so the summary is left
            // unchanged even though the engine was already saved.
            if (activity == null) {
                return;
            }
            // The currently stored search URL is passed in for the dialog, and the summary update
            // is left to SearchUrlHandler once a URL is entered.
            DialogHelper.show(activity, R.string.ly, R.string.ly, fragment.userPreferences.getSearchUrl(), R.string.bp, new SearchUrlHandler(fragment, owner.summaryUpdater, customItem));
        }
        else {
            owner.summaryUpdater.setSummary(NewSettingsFragment.getSearchEngineTitle(owner.fragment, choice));
        }
    }
}
