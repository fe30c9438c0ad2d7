package polaris.downloader.download;

/**
 * Marker interface with no members, so implementing it requires no methods.
 */
public interface ProgressCallback {

}
