/*
 * Mutable flag holder that starts false and returns whatever setTorChecked last stored.
 */
package polaris.downloader.preference;

/**
 * Whether the Tor check has run in this process.
 */
public final class TorState {
	private boolean torChecked;

	public boolean isTorChecked() {
		return torChecked;
	}

	public void setTorChecked(boolean torChecked) {
		this.torChecked = torChecked;
	}
}
