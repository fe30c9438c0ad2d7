/*
 * Feeds HlsPlaylistParser playlists served by LocalSite. It checks that a master playlist becomes
 * one item per variant with full URLs and the resolution, that a media playlist stands as one item
 * for itself, and that a missing playlist gives an empty list.
 */
package polaris.downloader.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An HLS master playlist served from 127.0.0.1 gives one item per variant with its resolution. */
@RunWith(RobolectricTestRunner.class)
public class HlsPlaylistParserTest {
    @Rule
    public final LocalSite site = new LocalSite();

    @Test
    public void masterPlaylistGivesOneItemPerVariant() {
        // The first variant's quoted CODECS value contains a comma and the second entry ends its
        // lines with CRLF, so both the attribute splitting and the line splitting are exercised.
        site.page("/live/master.m3u8", "#EXTM3U\n#EXT-X-VERSION:3\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=426x240,CODECS=\"avc1.4d401e,mp4a.40.2\"\n240p.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080\r\n/hd/1080p.m3u8\r\n");

        List<HlsMediaItem> items = HlsPlaylistParser.parse(site.url("/live/master.m3u8"));

        assertEquals(2, items.size());
        // Worked example: the relative 240p.m3u8 resolves against /live/master.m3u8 to
        // /live/240p.m3u8, while /hd/1080p.m3u8 resolves from the server root.
        assertEquals(site.url("/live/240p.m3u8"), items.get(0).getUrl());
        assertEquals("426x240", items.get(0).getResolution());
        assertEquals(site.url("/hd/1080p.m3u8"), items.get(1).getUrl());
        assertEquals("1920x1080", items.get(1).getLabel());
    }

    @Test
    public void mediaPlaylistIsItsOwnSingleItemAndAMissingOneGivesNone() {
        site.page("/live/240p.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n");

        List<HlsMediaItem> items = HlsPlaylistParser.parse(site.url("/live/240p.m3u8"));

        assertEquals(1, items.size());
        assertEquals(site.url("/live/240p.m3u8"), items.get(0).getUrl());
        // gone.m3u8 has no route, so LocalSite answers 404 with no body.
        assertTrue(HlsPlaylistParser.parse(site.url("/live/gone.m3u8")).isEmpty());
    }
}
