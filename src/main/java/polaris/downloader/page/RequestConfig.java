package polaris.downloader.page;

/**
 * The request helper's configuration, provided by AppModule.
 */
public final class RequestConfig {
}
