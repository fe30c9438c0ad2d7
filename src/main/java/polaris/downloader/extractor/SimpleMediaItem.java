/*
 * A Stream whose label is whatever setName last stored, null until then; nothing else in Stream is
 * overridden.
 */
package polaris.downloader.extractor;

import polaris.downloader.extract.model.Stream;

/**
 * A stream labelled with the name it was given, such as its quality.
 */
public class SimpleMediaItem extends Stream {
    private String name;

    @Override
    public String getLabel() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
