package polaris.downloader.page;

/**
 * What AppModule provides for the history page; it holds no setting yet.
 */
public final class RequestConfig {
}
