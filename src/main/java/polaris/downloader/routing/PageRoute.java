/*
 * An empty interface that declares no methods of its own.
 */
package polaris.downloader.routing;

public interface PageRoute {
}
