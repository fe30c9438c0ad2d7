/*
 * An empty interface that declares no methods of its own.
 */
package polaris.downloader.home;

public interface HomeSection {
}
