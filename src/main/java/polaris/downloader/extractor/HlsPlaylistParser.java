/*
 * Fetches an HLS playlist as text and pairs each #EXT-X-STREAM-INF tag with the URI line that
 * follows it. parse wraps this so that a failed fetch gives an empty list and a media playlist
 * still gives one playable item.
 */
package polaris.downloader.extractor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads the variants of an HLS master playlist.
 */
public class HlsPlaylistParser {
    /**
     * Captures e.g. "1280x720" from the tag; a tag without RESOLUTION gives null.
     */
    private static final Pattern resolutionPattern = Pattern.compile("RESOLUTION=(\\d+x\\d+)");

    /**
     * The variants of the playlist at url; a playlist without variants gives one item for url
     * itself, and one that can't be read gives an empty list.
     */
    public static List<HlsMediaItem> parse(String url) {
        List<HlsMediaItem> items = parseMasterPlaylist(url);
        // A failed fetch or text that is not a playlist gives an empty list, never null.
        if (items == null)
            return new ArrayList<>();
        if (items.isEmpty())
            items.add(new HlsMediaItem(url, null));
        return items;
    }

    /**
     * One item per #EXT-X-STREAM-INF entry, its URI resolved against url. Null when the text
     * fetched is no playlist.
     */
    public static List<HlsMediaItem> parseMasterPlaylist(String url) {
        String playlist = VideoUtils.fetchPageSimple(url);
        // The text is trimmed first, so leading whitespace before the #EXTM3U header is allowed.
        if (playlist == null || !playlist.trim().startsWith("#EXTM3U"))
            return null;
        List<HlsMediaItem> items = new ArrayList<>();
        String streamInf = null;
        // Splits on both LF and CRLF line ends.
        for (String line : playlist.split("\\r?\\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                // A second tag before any URI replaces the first, so only the last tag seen is
                // paired.
                streamInf = line;
            } else if (streamInf != null && !line.isEmpty() && !line.startsWith("#")) {
                try {
                    items.add(new HlsMediaItem(new URL(new URL(url), line).toString(),
                            VideoUtils.matchFirstGroup(streamInf, resolutionPattern)));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Clearing the tag means a URI line with no tag before it is ignored; a malformed
                // URI drops only that one variant.
                streamInf = null;
            }
        }
        return items;
    }
}
