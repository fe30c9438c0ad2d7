package polaris.downloader.dialog;

/**
 * Field setters the component uses for the download dialogs.
 */
public final class DownloadDialogInjector {
    public static void injectSingleScheduler(ImageDownloadDialog dialog, io.reactivex.Scheduler scheduler) {
        dialog.subscribeScheduler = scheduler;
    }

    public static void injectMainScheduler(ImageDownloadDialog dialog, io.reactivex.Scheduler scheduler) {
        dialog.observeScheduler = scheduler;
    }

    public static void injectUserPreferences(OnloadDownloadDialog dialog, polaris.downloader.preference.UserPreferences preferences) {
        dialog.helper = preferences;
    }

    public static void injectSingleScheduler(OnloadDownloadDialog dialog, io.reactivex.Scheduler scheduler) {
        dialog.subscribeScheduler = scheduler;
    }

    public static void injectMainScheduler(OnloadDownloadDialog dialog, io.reactivex.Scheduler scheduler) {
        dialog.observeScheduler = scheduler;
    }

    public static void injectUserPreferences(SniffDownloadDialog dialog, polaris.downloader.preference.UserPreferences preferences) {
        dialog.settingsHolder = preferences;
    }

    public static void injectSingleScheduler(SniffDownloadDialog dialog, io.reactivex.Scheduler scheduler) {
        dialog.subscribeScheduler = scheduler;
    }

    public static void injectMainScheduler(SniffDownloadDialog dialog, io.reactivex.Scheduler scheduler) {
        dialog.observeScheduler = scheduler;
    }
}
