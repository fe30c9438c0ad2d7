/*
 * Runs each site extractor's synchronous extract against pages shaped like its site, served by
 * LocalSite through the proxy settings, and compares the resulting VideoInfo. labelsAndUrls
 * flattens the streams into "label url type" strings, so order and all three fields are checked in
 * one assert. assertInfo checks the shared metadata plus isValid. nicovideoSite adds a route whose
 * answer depends on the posted body, and the last test pins what each extractor returns for a page
 * without media.
 */
package polaris.downloader.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import polaris.downloader.extract.model.Stream;
import polaris.downloader.extract.model.VideoInfo;

/** The plain-pattern extractors read pages of their sites' shapes, served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SiteExtractorsTest {
    @Rule
    public final LocalSite site = new LocalSite();

    /**
     * Keeps getStreams order, so the expected lists also fix the order in which each extractor
     * emits its streams.
     */
    private static List<String> labelsAndUrls(VideoInfo info) {
        List<String> list = new ArrayList<>();
        for (Stream stream : info.getStreams())
            list.add(stream.getLabel() + " " + stream.getUrl() + " " + stream.getMediaType());
        return list;
    }

    private static void assertInfo(VideoInfo info, String title, int duration, String thumbnail) {
        assertEquals(title, info.getTitle());
        assertEquals(duration, info.getDuration());
        assertEquals(thumbnail, info.getThumbnailUrl());
        assertTrue(info.isValid());
    }

    @Test
    public void vimeoPageGivesTheProgressiveFilesOfItsConfig() {
        // The page only points at its config through data-config-url, so the extractor has to
        // fetch that second route to get the title, the duration and the files.
        site.page("/123456", "<html><div class=\"player\" data-config-url=\"" + site.url("/config/123456") + "\"></div></html>");
        site.page("/config/123456", "{\"video\":{\"title\":\"Sea waves\",\"duration\":125,"
                + "\"thumbs\":{\"640\":\"https://i.example/640.jpg\"}},\"request\":{\"files\":{\"progressive\":["
                + "{\"url\":\"" + site.url("/v/360.mp4") + "\",\"mime\":\"video/mp4\",\"quality\":\"360p\"},"
                + "{\"url\":\"" + site.url("/v/720.mp4") + "\",\"mime\":\"video/mp4\",\"quality\":\"720p\"}]}}}");

        VideoInfo info = new VimeoExtractor().extract(null, "http://vimeo.com/123456");

        // The config's thumbnail uses https yet http is expected, so that scheme change is pinned
        // here; 640 is the only key under thumbs.
        assertInfo(info, "Sea waves", 125, "http://i.example/640.jpg");
        List<String> expected = new ArrayList<>();
        expected.add("360p " + site.url("/v/360.mp4") + " video/mp4");
        expected.add("720p " + site.url("/v/720.mp4") + " video/mp4");
        assertEquals(expected, labelsAndUrls(info));
    }

    @Test
    public void vimeoPageWithItsConfigInAScriptVariableGivesItsFiles() {
        // The script holds another object before b and more script after it, and there is no
        // data-config-url to follow. The extractor must take the object with the video and request
        // keys and stop at its own closing brace.
        site.page("/654321", "<html><script>vimeo.clip_page_config = {\"clip\":{\"id\":654321}};\nvar b={\"video\":{\"title\":\"Sea waves\",\"duration\":125},\"request\":{\"files\":"
                + "{\"progressive\":[{\"url\":\"" + site.url("/v/360.mp4") + "\",\"mime\":\"video/mp4\",\"quality\":\"360p\"}]}}};"
                + "play(b.video.id);</script></html>");

        VideoInfo info = new VimeoExtractor().extract(null, "http://vimeo.com/654321");

        assertEquals("Sea waves", info.getTitle());
        assertEquals(Collections.singletonList("360p " + site.url("/v/360.mp4") + " video/mp4"), labelsAndUrls(info));
    }

    @Test
    public void metacafePageGivesOneStreamPerVariantOfItsHlsSource() {
        // The duration meta puts content before property, unlike the og tags, so attribute order
        // must not matter.
        site.page("/watch/12345/sea-waves/", "<html><head><meta property=\"og:title\" content=\"Sea waves\">"
                + "<meta property=\"og:image\" content=\"http://img.example/t.jpg\">"
                + "<meta content=\"95\" property=\"video:duration\"></head><body><script>var flashvars = {\"sources\":"
                + "[{\"src\":\"" + site.url("/hls/master.m3u8") + "\",\"type\":\"application/x-mpegURL\"}]};</script></body></html>");
        // The first variant is relative and the second absolute; both must come out as full URLs.
        site.page("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n360/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720\n" + site.url("/hls/720/index.m3u8") + "\n");

        VideoInfo info = new MetacafeExtractor().extract(null, "http://www.metacafe.com/watch/12345/sea-waves/");

        assertInfo(info, "Sea waves", 95, "http://img.example/t.jpg");
        List<String> expected = new ArrayList<>();
        // Worked example: 360/index.m3u8 resolves against /hls/master.m3u8 to /hls/360/index.m3u8,
        // and the label 360P matches the height in 640x360. The type is the page source's
        // application/x-mpegURL, not the type LocalSite serves the playlist with.
        expected.add("360P " + site.url("/hls/360/index.m3u8") + " application/x-mpegURL");
        expected.add("720P " + site.url("/hls/720/index.m3u8") + " application/x-mpegURL");
        assertEquals(expected, labelsAndUrls(info));
        // The page is asked for with the site's filter cookie.
        assertEquals("GET www.metacafe.com /watch/12345/sea-waves/ user=ffilter=False;", site.requests.get(0));
    }

    /** Serves a watch page of sm9 (with the given smileInfo entry) and its session API. */
    private void nicovideoSite(String smileInfo) {
        // The session API JSON is escaped with &quot; because it sits inside the page's
        // data-api-data attribute, so the extractor must unescape the attribute before parsing it.
        String sessionApi = "{&quot;urls&quot;:[{&quot;url&quot;:&quot;" + site.url("/api/sessions") + "&quot;,&quot;is_ssl&quot;:false,"
                + "&quot;is_well_known_port&quot;:false}],&quot;auth_types&quot;:{&quot;http&quot;:&quot;ht2&quot;},"
                + "&quot;protocols&quot;:[&quot;http&quot;],&quot;content_key_timeout&quot;:600000,&quot;service_user_id&quot;:&quot;1&quot;,"
                + "&quot;recipe_id&quot;:&quot;r&quot;,&quot;token&quot;:&quot;t&quot;,&quot;signature&quot;:&quot;s&quot;,"
                + "&quot;player_id&quot;:&quot;p&quot;,&quot;priority&quot;:0,&quot;heartbeat_lifetime&quot;:120000,&quot;content_id&quot;:&quot;sm9&quot;}";
        // Of three video qualities 1080p is marked unavailable, and there is one audio; the test
        // expects streams for 720p and 360p only, in their listed order.
        site.page("/watch/sm9", "<html><div id=\"js-initial-watch-data\" data-api-data=\"{&quot;video&quot;:{"
                + "&quot;title&quot;:&quot;Sea waves&quot;,&quot;thumbnailURL&quot;:&quot;http://img.example/sm9.jpg&quot;,&quot;length&quot;:61,"
                + smileInfo + "&quot;dmcInfo&quot;:{&quot;quality&quot;:{"
                + "&quot;videos&quot;:[{&quot;id&quot;:&quot;v720&quot;,&quot;label&quot;:&quot;720p&quot;,&quot;available&quot;:true},"
                + "{&quot;id&quot;:&quot;v1080&quot;,&quot;label&quot;:&quot;1080p&quot;,&quot;available&quot;:false},"
                + "{&quot;id&quot;:&quot;v360&quot;,&quot;label&quot;:&quot;360p&quot;,&quot;available&quot;:true}],"
                + "&quot;audios&quot;:[{&quot;id&quot;:&quot;a128&quot;,&quot;available&quot;:true}]},&quot;session_api&quot;:"
                + sessionApi + "}}}\"></div></html>");
        // Added through routes directly because the answer depends on the posted body. A session
        // request naming v720 gets /media/720.mp4 and any other gets /media/360.mp4, so each
        // stream's URL shows which quality its own request asked for.
        site.routes.put("/api/sessions", body -> "{\"data\":{\"session\":{\"id\":\"s1\",\"content_uri\":\""
                + site.url(body.contains("\"v720\"") ? "/media/720.mp4" : "/media/360.mp4")
                + "\",\"keep_method\":{\"heartbeat\":{\"lifetime\":120000}}}}}");
    }

    @Test
    public void nicovideoPageGivesOneSessionStreamPerAvailableVideoQuality() {
        // The smileInfo text is spliced in just before dmcInfo, hence its trailing comma; the next
        // test passes "" to leave it out.
        nicovideoSite("&quot;smileInfo&quot;:{&quot;url&quot;:&quot;http://smile.example/sm9&quot;},");

        VideoInfo info = new NicovideoExtractor().extract(null, "http://sp.nicovideo.jp/watch/sm9");

        assertInfo(info, "Sea waves", 61, "http://img.example/sm9.jpg");
        List<String> expected = new ArrayList<>();
        expected.add("720p " + site.url("/media/720.mp4") + " video/mp4");
        expected.add("360p " + site.url("/media/360.mp4") + " video/mp4");
        assertEquals(expected, labelsAndUrls(info));
        // The page comes from the watch URL rebuilt on www.
        assertEquals("GET www.nicovideo.jp /watch/sm9 null", site.requests.get(0));
        // The session data gives a heartbeat lifetime of 120000, and the first stream is expected
        // to report a refresh interval of 40000.
        assertEquals(40000, ((SessionMediaItem) info.getStreams().get(0)).getRefreshInterval());
    }

    @Test
    public void nicovideoPageWithoutSmileInfoStillGivesItsSessionStreams() {
        nicovideoSite("");

        // The same page without smileInfo; the session streams alone must still make a valid
        // result with both qualities.
        VideoInfo info = new NicovideoExtractor().extract(null, "http://www.nicovideo.jp/watch/sm9");

        assertInfo(info, "Sea waves", 61, "http://img.example/sm9.jpg");
        assertEquals(2, info.getStreams().size());
    }

    @Test
    public void tubidyPageGivesTheLinkOfEachQualityPage() {
        // The title div carries the length as (03:25) in a span, and each list item links to a
        // quality page that holds the actual file link.
        site.page("/watch/abc123/", "<html><body><div class=\"row list-container\">"
                + "<div class=\"video-title-selected\">Sea waves <span>(03:25)</span></div>"
                + "<div class=\"row donwload-box\"><ul>"
                + "<li class=\"list-group-item\"><a href=\"/dl/abc123/mp4\">MP4 Video 360p</a></li>"
                + "<li class=\"list-group-item\"><a href=\"/dl/abc123/mp3\">Audio MP3</a></li>"
                + "</ul></div></div></body></html>");
        site.page("/dl/abc123/mp4", downloadPage(site.url("/files/sea.mp4")));
        site.page("/dl/abc123/mp3", downloadPage(site.url("/files/sea-audio")));

        VideoInfo info = new TubidyExtractor().extract(null, "http://tubidy.mobi/watch/abc123/");

        // Worked example: (03:25) gives 3 × 60 + 25 = 205 seconds; the expected thumbnail is built
        // from the page id abc123, which the page itself never contains.
        assertInfo(info, "Sea waves", 205, "https://tubidy.net/nthumbs/1/abc123.jpg");
        List<String> expected = new ArrayList<>();
        expected.add("MP4 Video 360p " + site.url("/files/sea.mp4") + " video/mp4");
        // A URL without extension takes its type from the link's label.
        expected.add("Audio MP3 " + site.url("/files/sea-audio") + " audio/mpeg");
        assertEquals(expected, labelsAndUrls(info));
        assertEquals(1, info.getStreams().get(1).getKind());
    }

    /**
     * A quality page as the extractor reads it: the file link is the anchor inside the big list
     * item of the download box.
     */
    private static String downloadPage(String fileUrl) {
        return "<html><div class=\"row donwload-box\"><div class=\"list-group-item big\"><a href=\"" + fileUrl
                + "\">Download</a></div></div></html>";
    }

    @Test
    public void pagesWithoutMediaGiveNoStreams() {
        // The same title-only page is served at each site's path, so no extractor finds media of
        // its own shape.
        String plain = "<html><head><title>Sea waves</title></head><body><h1>Sea waves</h1></body></html>";
        for (String path : new String[] {"/777", "/watch/777/sea/", "/watch/sm777", "/watch/x777/"})
            site.page(path, plain);

        // Only MetacafeExtractor returns a result for such a page, with the title read from it and
        // an empty stream list; the other three give null.
        assertNull(new VimeoExtractor().extract(null, "http://vimeo.com/777"));
        VideoInfo metacafe = new MetacafeExtractor().extract(null, "http://www.metacafe.com/watch/777/sea/");
        assertEquals("Sea waves", metacafe.getTitle());
        assertTrue(metacafe.getStreams().isEmpty());
        assertNull(new NicovideoExtractor().extract(null, "http://www.nicovideo.jp/watch/sm777"));
        assertNull(new TubidyExtractor().extract(null, "http://tubidy.mobi/watch/x777/"));
    }
}
