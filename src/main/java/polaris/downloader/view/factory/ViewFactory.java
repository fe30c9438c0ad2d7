package polaris.downloader.view.factory;

/**
 * The view factory the graph gives the page views; they only hold it.
 */
public final class ViewFactory {
}
