/*
 * Stream whose label joins a VideoUtils extension, from media type and title, with its quality in
 * parentheses.
 */
package polaris.downloader.extractor;

import polaris.downloader.extract.model.Stream;

class QualityStream extends Stream {
	private String quality;

	@Override
	public String getLabel() {
		// An unset quality shows as "(null)".
		return VideoUtils.getExtensionFor(getMediaType(), getTitle()) + " (" + quality + ")";

	}

	public void setQuality(String quality) {
		this.quality = quality;
	}
}
