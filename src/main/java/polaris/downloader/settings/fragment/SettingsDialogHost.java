/*
 * Bundles the settings fragment and the clicked preference's summary updater in final fields. A
 * dialog's choice listener can then act on the fragment and refresh that one summary.
 */
package polaris.downloader.settings.fragment;

/**
 * What a settings list dialog's choice listener needs: the fragment that opened it and the
 * summary of the preference that was clicked.
 */
final class SettingsDialogHost {
    final NewSettingsFragment fragment;

    final PreferenceSummaryUpdater summaryUpdater;

    SettingsDialogHost(NewSettingsFragment fragment, PreferenceSummaryUpdater summaryUpdater) {
        this.fragment = fragment;
        this.summaryUpdater = summaryUpdater;
    }
}
