/*
 * A singleton that keeps site extractors, each wrapped in ExtractorWrapper, in registration order
 * and returns the first whose site test accepts a URL. The list is a plain ArrayList without
 * locking, so registration and lookup share it unguarded.
 */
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
    public ExtractorWrapper findExtractor(String url)
    {
        for(ExtractorWrapper wrapper : extractors)
        {
            if(wrapper.isSiteUrl(url))
                return wrapper;
        }
        return null;
    }

    public boolean isAvailable()
    {
        // Always true here.
        return true;
    }

    public void register(SiteExtractor extractor)
    {
        // Appended at the end, so a later extractor is reached only for URLs that every earlier
        // one rejects.
        extractors.add(new ExtractorWrapper(extractor));
    }

    private static ExtractorFactory instance = null;
    private List<ExtractorWrapper> extractors = new ArrayList<>();
}
