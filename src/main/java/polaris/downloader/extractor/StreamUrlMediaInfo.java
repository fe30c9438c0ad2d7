/*
 * A Stream whose label is the text setQuality last stored, null until then; no other Stream
 * behaviour changes.
 */
package polaris.downloader.extractor;

import polaris.downloader.extract.model.Stream;

/**
 * A stream labelled with the quality its link was shown under.
 */
class StreamUrlMediaInfo extends Stream {
    private String quality;

    @Override
    public String getLabel() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
