/*
 * Wraps parsing of the HLS playlist at a url in a Callable; nothing is parsed until call runs.
 */
package polaris.downloader.view;

import java.util.concurrent.Callable;

import polaris.downloader.extractor.HlsPlaylistParser;

public final class StreamInfoCallable implements Callable {
    final String url;

    StreamInfoCallable(String url) {
        this.url = url;
    }

    @Override
    public Object call() {
        return HlsPlaylistParser.parse(this.url);
    }
}
