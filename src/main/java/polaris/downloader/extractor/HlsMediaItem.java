/*
 * A Stream for one HLS variant whose label falls back from a given name to the resolution.
 */
package polaris.downloader.extractor;

import android.text.TextUtils;

import polaris.downloader.extract.model.Stream;

/**
 * One variant of an HLS master playlist.
 */
public class HlsMediaItem extends Stream {
    private final String resolution;
    private String name;

    HlsMediaItem(String url, String resolution) {
        setUrl(url);
        // The resolution is fixed at creation; a name can be set later and then replaces it in the
        // label.
        this.resolution = resolution;
    }

    /** The name when one was set, otherwise the resolution such as "1280x720". */
    @Override
    public String getLabel() {
        // With neither a name nor a resolution, the label is null.
        return TextUtils.isEmpty(name) ? resolution : name;
    }

    /** @return the variant's RESOLUTION attribute, or null when it has none. */
    public String getResolution() {
        return resolution;
    }

    public void setName(String name) {
        this.name = name;
    }
}
