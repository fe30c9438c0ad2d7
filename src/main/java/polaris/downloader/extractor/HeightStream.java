/*
 * Stream labelled by a height string, set through setHeight, with "P" appended.
 */
package polaris.downloader.extractor;

import polaris.downloader.extract.model.Stream;

class HeightStream extends Stream {

	private String height;

	HeightStream() {
	}

	@Override
	public String getLabel() {
		// An unset height gives "nullP".
		return height + "P";
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
