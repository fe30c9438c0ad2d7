/*
 * Gives static access to the task manager inside the DownloadManager2 singleton.
 */
package polaris.downloader.download;

/**
 * The running-download limit as the settings screen changes it.
 */
public class DownloadService {

    public static void setMaxTasks(int maxTasks) {
        // Takes effect at the next refresh. Downloads already running are not stopped, and refresh
        // treats any value below 1 as 1.
        getTaskManager().maxTasks = maxTasks;
    }

    public static DownloadTaskManager getTaskManager() {
        return DownloadManager2.getInstance().taskManager;
    }
}
