/*
 * Empty marker interface that declares no methods for implementers.
 */
package polaris.downloader.suggest;

public interface SuggestionMarker {
}
