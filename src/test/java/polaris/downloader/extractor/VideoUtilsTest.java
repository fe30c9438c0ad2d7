/*
 * Checks that fetchHeadInfoAsync sends a HEAD request and reads the size from Content-Length, and
 * that a 404 gives null.
 */
package polaris.downloader.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import polaris.downloader.extract.model.HeadInfo;

/** The download dialogs' HEAD probe learns a stream's size from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {
    @Rule
    public final LocalSite site = new LocalSite();

    @Test
    public void headProbeGivesTheContentLengthAndAMissingFileNothing() {
        site.page("/files/sea.mp4", "0123456789ab");

        // The 12-character route yields Content-Length 12, which LocalSite sets by hand for HEAD.
        HeadInfo size = VideoUtils.fetchHeadInfoAsync(site.url("/files/sea.mp4")).blockingGet();

        assertEquals(Long.valueOf(12), size.contentLength);
        assertEquals("HEAD null /files/sea.mp4 null", site.requests.get(0));
        assertNull(VideoUtils.fetchHeadInfoAsync(site.url("/files/gone.mp4")).blockingGet());
    }
}
