package polaris.downloader.extract.model;

public class Timestamp {
	public Long timestamp;

	public Timestamp () {
		this.timestamp = 0L;
	}


	/**
	 * Only the timestamp is kept. A null argument leaves the field null.
	 */
	public Timestamp(Long timestamp, String label, String extension) {
		this.timestamp = timestamp;
	}
}
