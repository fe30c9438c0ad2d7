package polaris.downloader.download;

/**
 * The app component's download-info provider type, handed to DownloadStartListener.
 */
public class DownloadInfoBuilder {
}
