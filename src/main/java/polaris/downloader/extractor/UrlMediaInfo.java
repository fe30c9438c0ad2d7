/*
 * A Stream whose label is the text setKind last stored, null until then; nothing else in Stream
 * changes.
 */
package polaris.downloader.extractor;

import polaris.downloader.extract.model.Stream;

/**
 * A stream labelled with the kind it was given, such as "video".
 */
class UrlMediaInfo extends Stream {
    private String kind;

    @Override
    public String getLabel() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
