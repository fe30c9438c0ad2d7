/*
 * Handles a pick in the maximum-downloads choice dialog. The chosen position becomes a download
 * limit, which is saved to user preferences and shown as the preference summary. The download
 * service's limit is then updated, its task manager is refreshed, and an analytics event is logged
 * for the choice.
 */
package polaris.downloader.settings.fragment;

import android.content.DialogInterface;

import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.download.DownloadManager2;
import polaris.downloader.download.DownloadService;
import polaris.downloader.preference.UserPreferences;

final class MaxDownloadsChoiceListener implements DialogInterface.OnClickListener {
    final SettingsDialogHost owner;

    MaxDownloadsChoiceListener(SettingsDialogHost owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserPreferences userPreferences = owner.fragment.getUserPreferences();
        // The dialog index is zero-based, so the limit is one more than the index. For example,
        // the third item has which = 2 and saves a limit of 3.
        int maxDownloads = which + 1;
        userPreferences.setMaxDownloads(maxDownloads);
        owner.summaryUpdater.setSummary(String.valueOf(maxDownloads));
        // The service takes its limit from DownloadManager2 rather than from maxDownloads
        // directly, and it is refreshed only after the preference has been written.
        DownloadService.setMaxTasks(DownloadManager2.getInstance().getMaxTasks());
        DownloadService.getTaskManager().refresh();
        // Indexes 0 to 5 each log an event named after the limit (index 2 logs "choose_3"). Any
        // other index logs nothing, although the preference and summary were still updated above.
        switch(which) {
            case 0:
                AnalyticsTracker.getInstance().logEventWithParams("settings_maxdownloads_choose_1", null);
                break;
            case 1:
                AnalyticsTracker.getInstance().logEventWithParams("settings_maxdownloads_choose_2", null);
                break;
            case 2:
                AnalyticsTracker.getInstance().logEventWithParams("settings_maxdownloads_choose_3", null);
                break;
            case 3:
                AnalyticsTracker.getInstance().logEventWithParams("settings_maxdownloads_choose_4", null);
                break;
            case 4:
                AnalyticsTracker.getInstance().logEventWithParams("settings_maxdownloads_choose_5", null);
                break;
            case 5:
                AnalyticsTracker.getInstance().logEventWithParams("settings_maxdownloads_choose_6", null);
                break;
        }
    }
}
