package polaris.downloader.extract.model;

/**
 * A class representing a stream.
 */
public abstract class Stream {

	private String title = null;
	/**
	 * The bitrate stays 0 unless setBitrate is called.
	 */
	private long bitrate = 0;
	private String mediaType = null;

	/** @return a {@link String} label for this stream. */
	public abstract String getLabel();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBitrate(long bitrate) {
		this.bitrate = bitrate;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/** The url is kept as the title, which the download dialogs read. */
	public void setUrl(String url) {
		this.title = url;
	}

	/** @return url of stream, the same as its title. */
	public String getUrl() {
		return title;
	}

	/**
	 * This does nothing here. Subclasses may override it.
	 */
	public void attachTo(VideoInfo info) {}

	/** @return 1 for an audio media type, 2 otherwise. */
	public int getKind() {
		// Any type starting with "audio", such as "audio/mp4", yields 1. A null or any other type
		// yields 2.
		return mediaType != null && mediaType.startsWith("audio")
				? 1 : 2;
	}

	/** @return title of stream. */
	public String getTitle() {
		return title;
	}

	/** @return bitrate of stream. */
	public long getBitrate() {
		return bitrate;
	}

	/** @return mime media type of stream. */
	public String getMediaType() {
		return mediaType;
	}
}
