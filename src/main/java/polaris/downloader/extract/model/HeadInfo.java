/*
 * Holds the length of a remote file as reported by a HEAD request.
 */
package polaris.downloader.extract.model;

/**
 * What a HEAD request tells of a file: its Content-Length.
 */
public class HeadInfo {
	public Long contentLength;

	public HeadInfo () {
		// Starts at 0 rather than null, so a default HeadInfo reads as zero bytes.
		this.contentLength = 0L;
	}


	/**
	 * Only the length is kept; the content type is dropped. A null argument leaves the field null.
	 */
	public HeadInfo(Long contentLength, String contentType, String extension) {
		this.contentLength = contentLength;
	}
}
