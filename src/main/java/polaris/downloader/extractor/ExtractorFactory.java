package polaris.downloader.extractor;

import java.util.ArrayList;
import java.util.List;

public class ExtractorFactory
{

    /**
     * Created on first call without synchronization, so the first call should come from a single
     * thread.
     */
    public static ExtractorFactory getInstance()
    {
        if(instance == null)
            instance = new ExtractorFactory();
        return instance;
    }

    /**
     * The first registered wrapper whose site pattern matches wins, so registration order settles
     * overlaps. Null when none match.
     */
    public ExtractorWrapper findExtractor(String s)
    {
        for(ExtractorWrapper extractorwrapper : extractors)
        {
            if(extractorwrapper.isSiteUrl(s))
                return extractorwrapper;
        }
        return null;
    }

    public boolean isAvailable()
    {
        return true;
    }

    public void register(SiteExtractor siteextractor)
    {
        extractors.add(new ExtractorWrapper(siteextractor));
    }

    private static ExtractorFactory instance = null;
    private List<ExtractorWrapper> extractors = new ArrayList<>();
}
