package polaris.downloader.page.parser;

/**
 * What AppModule provides for the home page; it holds no setting yet.
 */
public final class PolicyConfig {
}
