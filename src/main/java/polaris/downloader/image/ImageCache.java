package polaris.downloader.image;

/**
 * The image cache the graph gives the page views and fragments; they only hold it.
 */
public final class ImageCache {
}
