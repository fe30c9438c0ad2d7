package polaris.downloader.page.parser;

/**
 * The download policy's configuration, provided by AppModule.
 */
public final class PolicyConfig {
}
