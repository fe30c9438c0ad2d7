package polaris.downloader.repository;

/**
 * The download service AppComponent.getDownloadService() hands out.
 */
public final class DownloadService {
}
