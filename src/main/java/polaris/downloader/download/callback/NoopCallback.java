/*
 * An interface with no members; implementing it requires no methods.
 */
package polaris.downloader.download.callback;

public interface NoopCallback {
}
