package polaris.downloader.repository.url;

/**
 * The URL parser the graph gives the browser tabs and fragments; they only hold it.
 */
public final class UrlParser {
}
