/*
 * Lets a download run be handed to a Thread, which can then be asked whether it is running.
 */
package polaris.downloader.download;

/**
 * One download run on a thread of its own; true from isRunning while its looper runs.
 */
public interface DownloadTask extends Runnable {
    boolean isRunning();

    @Override
    void run();
}
