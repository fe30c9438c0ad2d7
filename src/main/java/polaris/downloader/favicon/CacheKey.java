/*
 * Scheme and host pair that ImageCache.FileHelper joins as scheme_host.png to name a favicon file.
 */
package polaris.downloader.favicon;

/**
 * A site's favicon is cached under its scheme and host.
 */
public final class CacheKey {
    final String scheme;
    final String host;

    public CacheKey(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }
}
