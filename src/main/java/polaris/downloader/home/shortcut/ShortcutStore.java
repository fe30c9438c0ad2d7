package polaris.downloader.home.shortcut;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import polaris.downloader.database.HistoryEntry;
import polaris.downloader.task.TaskHub;
import polaris.downloader.utils.ToastUtils;

/**
 * Holds the shortcut, recent and history lists. itemsByUrl and itemsByTitle index the shortcuts,
 * or the recent items while no shortcuts are set.
 */
public class ShortcutStore {
    private List<ShortcutItem> shortcuts = null;
    private List<ShortcutItem> recentItems = null;
    private Vector<HistoryEntry> historyEntries = null;
    private Map<String, ShortcutItem> itemsByTitle = new HashMap<>();
    private Map<String, ShortcutItem> itemsByUrl = new HashMap<>();

    public static boolean urlsMatch(String urlA, String urlB) {
        if (TextUtils.isEmpty(urlA) || TextUtils.isEmpty(urlB)) {
            return false;
        }
        if (urlA.equals(urlB)) {
            return true;
        }
        return trimTrailingSlash(urlA).equals(trimTrailingSlash(urlB));
    }

    /**
     * Removes at most one trailing slash; null passes through unchanged.
     */
    private static String trimTrailingSlash(String url) {
        if (url == null || !url.endsWith("/")) {
            return url;
        }
        return url.substring(0, url.length() - 1);
    }

    /**
     * Does not clear the maps itself, so callers clear them first. Items with a null url are
     * skipped. A later item with the same trimmed URL or the same title overwrites an earlier one,
     * so the maps can hold fewer entries than the list.
     */
    private void indexItems(List<ShortcutItem> items) {
        for (ShortcutItem item : items) {
            if (item != null) {
                String normalizedUrl = trimTrailingSlash(item.url);
                if (normalizedUrl != null) {
                    this.itemsByUrl.put(normalizedUrl, item);
                    this.itemsByTitle.put(item.title, item);
                }

            }
        }
    }

    public List<ShortcutItem> getRecentItems() {
        return recentItems;
    }

    /**
     * Once shortcuts are set, the maps keep indexing them. Before that, a null list throws from
     * the for-each in indexItems, after both maps have already been cleared.
     */
    public void setRecentItems(List<ShortcutItem> items) {
        this.recentItems = items;
        if (this.shortcuts == null) {
            this.itemsByUrl.clear();
            this.itemsByTitle.clear();
            indexItems(this.recentItems);
        }
    }

    public void setHistoryEntries(Vector<HistoryEntry> historyEntries) {
        this.historyEntries = historyEntries;
    }

    /**
     * Returns false until a shortcut list has been set, even though the loop walks the loader's
     * list rather than shortcuts. The argument is lowercased and passed through
     * ToastUtils.normalizeUrl, while each item url is compared as stored through urlsMatch.
     */
    public boolean contains(String url) {
        int index = 0;
        if (this.shortcuts != null && url != null) {
            String normalizedUrl = ToastUtils.normalizeUrl(url.toLowerCase());
            List<ShortcutItem> items = TaskHub.getInstance().getLoader().queryItems(false);
            while (index < items.size()) {
                ShortcutItem item = items.get(index);
                if (item != null && urlsMatch(normalizedUrl, item.url)) {
                    return true;
                }
                index++;
            }
        }
        return false;
    }

    public Vector<HistoryEntry> getHistoryEntries() {
        return this.historyEntries;
    }

    /**
     * Clears both indexes and rebuilds them from this list; a null list throws from indexItems
     * after the maps are already empty. Once this has run, setRecentItems no longer touches the
     * indexes.
     */
    public void setShortcuts(List<ShortcutItem> shortcuts) {
        this.shortcuts = shortcuts;
        this.itemsByUrl.clear();
        this.itemsByTitle.clear();
        indexItems(this.shortcuts);
    }

    public boolean isShortcutUrl(String url) {
        ShortcutItem item;
        if (!(this.shortcuts == null || url == null)) {
            String normalizedUrl = trimTrailingSlash(url);
            item = this.itemsByUrl.get(normalizedUrl);
            return item != null && !item.isAddAction() && urlsMatch(url, item.url);
        } else {
            item = null;
        }
        return item != null && !item.isAddAction() && urlsMatch(url, item.url);
    }

    public List<ShortcutItem> getShortcuts() {
        return this.shortcuts;
    }

    public Map<String, ShortcutItem> getItemsByUrl() {
        return this.itemsByUrl;
    }


    /**
     * Counts distinct trimmed URLs in the index, not list entries, for whichever list was indexed
     * last.
     */
    public int getSize() {
        return this.itemsByUrl.size();
    }
}
