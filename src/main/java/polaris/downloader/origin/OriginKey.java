/*
 * Immutable scheme and host pair, set only by the constructor.
 */
package polaris.downloader.origin;

/**
 * A site's origin: its scheme and host.
 */
public final class OriginKey {
    private final String scheme;
    private final String host;

    public OriginKey(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }
}
