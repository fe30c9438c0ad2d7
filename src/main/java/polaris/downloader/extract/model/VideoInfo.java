package polaris.downloader.extract.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of video representing video stream info.
 */
public class VideoInfo {

	/** An integer sorting order for {@link VideoInfo}. */
	public int sortOrder = -1;

	private String title = null;
	private String thumbnailUrl = null;
	/**
	 * A duration of 0 means no duration was found.
	 */
	private int duration = 0;
	/**
	 * getStreams returns this live list, so changes a caller makes to it change this info.
	 */
	private List<Stream> streams = new ArrayList<>();

	/**
	 * The flag is false until setValid is called. The extractors set it right after creating the
	 * info and return null rather than an invalid info.
	 */
	private boolean valid = false;

	public VideoInfo() {

	}

	/** @param title nullable title of video. */
	public void setTitle(String title) {
		this.title = title;
	}

	/** @param thumbnailUrl url of image thumbnail for the video. */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/** @param duration of the video. */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/** @return duration of the video. Default 0. */
	public int getDuration() {
		return duration;
	}

	/** Adds {@link Stream} into list. */
	public void addStream(Stream stream) {
		// Null and duplicate streams are accepted as given.
		streams.add(stream);
	}

	/** @param valid sets validity status. */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/** @return the list of attached {@link Stream}s of video. */
	public List<Stream> getStreams() {
		return streams;
	}

	/** @return nullable title of the video. */
	public String getTitle() {
		return title;
	}

	/** @return image thumbnail {@link String} url of the video. */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/** @return {@code true} if the extraction was successful. */
	public boolean isValid() {
		return valid;
	}


}
