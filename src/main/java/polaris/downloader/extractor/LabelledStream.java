/*
 * Stream labelled by a VideoUtils extension from media type and title, then its quality in
 * parentheses.
 */
package polaris.downloader.extractor;

import polaris.downloader.extract.model.Stream;

class LabelledStream extends Stream {

	private String quality;

	LabelledStream() {
	}

	@Override
	public String getLabel() {
		return VideoUtils.getExtensionFor(getMediaType(), getTitle()) + " (" + quality + ")";
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}
}
