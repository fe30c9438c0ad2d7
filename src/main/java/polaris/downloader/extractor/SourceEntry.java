/*
 * A Stream whose label is the quality string given to setQuality; getLabel returns null until that
 * setter is called.
 */
package polaris.downloader.extractor;

import polaris.downloader.extract.model.Stream;

class SourceEntry extends Stream
{

    SourceEntry()
    {
    }

    @Override
    public String getLabel()
    {
        return quality;
    }

    public void setQuality(String s)
    {
        quality = s;
    }

    private String quality;
}
