/*
 * Keeps the OkHttp CacheControl passed at construction in a final field, so it cannot change
 * afterwards.
 */
package polaris.downloader.search.request;

import okhttp3.CacheControl;

/**
 * Builds requests with the graph's cache control; provided by AppModule.
 */
public final class CacheRequestFactory {
	private final CacheControl cacheControl;

	public CacheRequestFactory(CacheControl cacheControl) {
		this.cacheControl = cacheControl;
	}
}
