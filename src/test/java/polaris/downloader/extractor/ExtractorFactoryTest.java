/*
 * Checks the lookup and the async path together: a page URL whose host has an extractor gets one,
 * its extractAsync fetches the page through LocalSite and yields the title and the single video
 * stream, and a bare local address gets no extractor at all.
 */
package polaris.downloader.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import polaris.downloader.extract.model.VideoInfo;

/** The registry the app fills at start finds the page's extractor and runs it. */
@RunWith(RobolectricTestRunner.class)
public class ExtractorFactoryTest {
    @Rule
    public final LocalSite site = new LocalSite();

    @Test
    public void pageOfARegisteredSiteYieldsItsStreams() {
        String pageUrl = "http://www.metacafe.com/watch/4242/sea-waves/";
        site.page("/watch/4242/sea-waves/", "<html><head><title>Sea waves</title></head><body><h1>Sea waves</h1>"
                + "<video src=\"" + site.url("/files/sea.mp4") + "\"></video></body></html>");

        // The host in pageUrl is never reached: LocalSite's proxy settings send the fetch to the
        // route registered above, keyed by the same path.
        ExtractorWrapper extractor = ExtractorFactory.getInstance().findExtractor(pageUrl);
        // null is accepted as the first argument here, and blockingGet holds the test thread until
        // the async extraction ends.
        VideoInfo info = extractor.extractAsync(null, pageUrl).blockingGet();

        assertEquals("Sea waves", info.getTitle());
        assertEquals(1, info.getStreams().size());
        assertEquals(site.url("/files/sea.mp4"), info.getStreams().get(0).getUrl());
        assertEquals("video/mp4", info.getStreams().get(0).getMediaType());
    }

    @Test
    public void pageNoExtractorMatchesYieldsNone() {
        assertNull(ExtractorFactory.getInstance().findExtractor(site.url("/index.html")));
    }
}
