/*
 * A search engine entry titled R.string.mq whose query URL comes from its constructor argument.
 */
package polaris.downloader.search.engine;

import nova.all.video.downloader.R;

/**
 * The search engine whose URL the user typed in the settings.
 */
public final class CustomDialItem extends DialItem {
    public CustomDialItem(String queryUrl) {
        super(R.string.mq, queryUrl);
    }
}
