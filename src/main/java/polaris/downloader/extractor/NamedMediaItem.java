/*
 * A Stream whose label is its package-visible extension field, which extractors set directly; the
 * label is null until then.
 */
package polaris.downloader.extractor;

import polaris.downloader.extract.model.Stream;

/**
 * A stream labelled with its file extension.
 */
class NamedMediaItem extends Stream {
    String extension;

    @Override
    public String getLabel() {
        return extension;
    }
}
