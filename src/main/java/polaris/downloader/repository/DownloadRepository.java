package polaris.downloader.repository;

import polaris.downloader.suggest.SuggestionMarker;

/**
 * The download repository AppComponent.getDownloadRepository() hands out.
 */
public final class DownloadRepository implements SuggestionMarker {
}
