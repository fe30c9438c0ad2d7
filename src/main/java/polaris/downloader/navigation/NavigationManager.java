/*
 * Builds and updates the home screen's quick-access shortcut list from a JSON file in the assets
 * folder home, merged with what the repository has stored. As a TaskListener, execute seeds the
 * store from the assets when it has no items or no add item, then posts the stored shortcuts to
 * HomeDataManager. handleStop reruns the merge only when the asset version is newer than the one
 * saved in settings. execute sets listEmpty, which handleStop reads to decide whether to write, so
 * execute is expected to run first.
 */
package polaris.downloader.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.BrowserApp;
import polaris.downloader.home.shortcut.ShortcutItem;
import polaris.downloader.home.shortcut.ShortcutStore;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.task.dispatch.TaskListener;
import polaris.downloader.view.HomeDataManager;

public class NavigationManager implements TaskListener {

    /**
     * Holds the saved navigation version that handleStop reads and advances; this class never
     * assigns it, so it must be set before handleStop runs.
     */
    public UserPreferences settings;

    private List<ShortcutItem> items;
    private NavigationRepository repository;
    /**
     * True when execute found the stored list null or empty; it starts false, so a handleStop
     * before any execute treats the store as non-empty.
     */
    private boolean listEmpty;

    /**
     * Uses navigation_ja.json when the first system locale's country is JP and navigation.json
     * otherwise, matched case-insensitively in the assets folder home. Returns null without an app
     * context, when listing fails, when no file matches or when parsing fails.
     */
    public static NavigationData loadFromAssets() {
        NavigationData navigationData = null;
        Context context = BrowserApp.getAppContext();
        if (context == null) {
            return null;
        }
        String[] navigations;
        try {
            navigations = context.getAssets().list("home");
            for (String navigation : navigations) {
                androidx.core.os.LocaleListCompat locales = androidx.core.os.ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
                if (!navigation
                        .equalsIgnoreCase(locales != null && locales.size() > 0
                                && locales.get(0).getCountry().equals("JP")
                                ? "navigation_ja.json"
                                : "navigation.json")) {
                    continue;
                }
                InputStream in = context.getAssets().open("home/" + navigation);
                if (in == null) {
                    return null;
                }
                BufferedInputStream bi = new BufferedInputStream(in);
                try {
                    byte[] buffer = new byte[bi.available()];
                    bi.read(buffer);
                    String json = new String(buffer);
                    navigationData = parseNavigation(json);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    bi.close();
                } catch (IOException ignored) {
                }
                // Stops after the first matching file, even if its parse failed.
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return navigationData;
    }

    /**
     * Each entry maps title, url (one trailing slash trimmed), type, logo (kept as category and
     * used to load icon) and serial (kept as faviconUrl); a url of exactly add forces the action
     * add. Entries are kept only when the title is add in any case, or both url and title are
     * non-empty, so {title: News, url: ""} is dropped. Returns null for unparseable JSON, while a
     * non-object entry throws JSONException.
     */
    public static NavigationData parseNavigation(String json) throws JSONException {
        NavigationData nav = new NavigationData();
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        nav.version = root.optInt("version");
        JSONArray jsonItems = root.optJSONArray("items");
        int size = jsonItems.length();
        nav.items = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            IndexedItem item = new IndexedItem();
            JSONObject data = jsonItems.getJSONObject(i);
            // -1 means no fixed slot; handleStop pins an item to an index only when position is 0
            // or more.
            item.position = -1;
            item.title = data.optString("title");
            item.url = trimTrailingSlash(data.optString("url"));
            item.action = "add".equals(item.url) ? "add" : data.optString("type");
            item.category = data.optString("logo");
            item.icon = loadAssetBitmap(item.category);
            item.faviconUrl = data.optString("serial");
            if (item.title.compareToIgnoreCase("add") == 0
                    || !item.url.isEmpty() && !item.title.isEmpty()) {
                nav.items.add(item);
            }
        }
        return nav;
    }

    /**
     * Injection through the app component runs before repository is stored, so the app component
     * must be available when NavigationRepository builds this manager.
     */
    public NavigationManager(NavigationRepository repository) {
        BrowserApp.requireAppComponent()
                .injectNavigationManager(this);
        this.repository = repository;
    }

    /**
     * Removes at most one entry: the first app_promotion item whose url is not a key of
     * HomeDataManager's home items. The list is changed in place and also returned; nothing is
     * removed when that map is null.
     */
    public List<ShortcutItem> removeInstalledPromotions(List<ShortcutItem> items) {
        Map<String, ShortcutItem> exists = HomeDataManager.getInstance().getHomeItems();
        ShortcutItem promotion = null;
        boolean shouldRemove = false;
        for (ShortcutItem item : items) {
            if (item != null && exists != null
                    && item.action.equals("app_promotion")
                    && !exists.containsKey(item.url)) {
                shouldRemove = true;
                promotion = item;
                break;
            }
        }
        if (shouldRemove) {
            items.remove(promotion);
        }
        return items;
    }

    /**
     * Reads with queryItems(true) to decide on seeding, then posts the result of
     * queryItems(false); if seeding is needed but the assets cannot be loaded, nothing is posted.
     */
    @Override
    public void execute() {
        List<ShortcutItem> loaded = repository.queryItems(true);
        listEmpty = loaded == null ? true : loaded.isEmpty();
        boolean foundAddItem = false;
        if (loaded != null) {
            for (ShortcutItem x : loaded) {
                if (x.isAddAction()) {
                    foundAddItem = true;
                }
            }
        }
        // Seeding swaps the whole stored list for the asset entries, each marked pinned.
        if (loaded == null || loaded.isEmpty() || !foundAddItem) {
            NavigationData data = loadFromAssets();
            if (data == null) {
                return;
            }
            List<IndexedItem> indexedItems = data.items;
            List<ShortcutItem> shortcutItems = new ArrayList<>();
            for (IndexedItem item : indexedItems) {
                ShortcutItem itemblock = new ShortcutItem();
                itemblock.category = item.category;
                itemblock.pinned = true;
                itemblock.faviconUrl = item.faviconUrl;
                itemblock.title = item.title;
                itemblock.action = item.action;
                itemblock.url = item.url;
                itemblock.icon = item.icon;
                shortcutItems.add(itemblock);
            }
            items = shortcutItems;
            repository.replaceAll(items);
        }
        loaded = repository.queryItems(false);
        // Posted as shortcuts (what 2317), not as recent items.
        sendUpdateMessage(loaded, false);
    }

    /**
     * Returns true only when replaceAll reported a change; the saved version then advances so the
     * merge is not repeated. An older or equal asset version, a null stored list or a skipped
     * write leaves the version as it was, so a later call tries again.
     */
    @Override
    public boolean handleStop(String exitReason) {
        NavigationData navigationData = loadFromAssets();
        if (navigationData == null) {
            return false;
        }
        int version = navigationData.version;
        boolean update = version > settings.getNavigationVersion();
        long result = 0;
        if (update) {
            List<IndexedItem> items = navigationData.items;
            List<ShortcutItem> newJsonItems = new ArrayList<>();
            List<ShortcutItem> newDbItems = new ArrayList<>();
            List<ShortcutItem> addIconItems = new ArrayList<>();
            // serialIndex finds asset entries by serial (faviconUrl) and urlIndex by trimmed url;
            // add items go to addIconItems so they end up last.
            Map<String, ShortcutItem> serialIndex = new HashMap<>();
            for (ShortcutItem item : items) {
                serialIndex.put(item.faviconUrl, item);
            }
            Map<String, IndexedItem> urlIndex = new HashMap<>();
            for (IndexedItem item : items) {
                if (item.isAddAction()) {
                    addIconItems.add(item);
                    continue;
                }
                urlIndex.put(item.url, item);
            }
            List<ShortcutItem> dbItems = repository.queryItems(true);
            if (dbItems == null) {
                result = 0;
            } else {
                // Each stored item goes to newDbItems (kept after the merged list), to
                // newJsonItems (either itself or the asset entry replacing it) or is dropped;
                // asset entries claimed here leave urlIndex so they are not placed twice.
                for (ShortcutItem x : dbItems) {
                    if (x.isAddAction()) {
                        continue;
                    }
                    if (!x.url.isEmpty()) {
                        x.url = trimTrailingSlash(x.url);
                    }
                    if (x.hidden) {
                        // A hidden item with a new url but a known serial also hides the asset
                        // entry with that serial: the entry leaves both indexes and the hidden
                        // item is kept.
                        if (!urlIndex.containsKey(x.url)) {
                            if (serialIndex.containsKey(x.faviconUrl)) {
                                urlIndex.remove(serialIndex.get(x.faviconUrl).url);
                                serialIndex.remove(x.faviconUrl);
                            }
                            newDbItems.add(x);
                            continue;
                        }
                        if (!urlIndex.containsKey(x.url)) {
                            continue;
                        }
                        // A pinned hidden item matching an asset url stays hidden and takes that
                        // entry's place.
                        if (x.pinned) {
                            urlIndex.remove(x.url);
                            newDbItems.add(x);
                            continue;
                        }
                    } else {
                        // The asset entry replaces a matching visible item, pinned, unless the
                        // entry has a fixed position; then the stored item is dropped and the
                        // entry is placed at its position later.
                        if (urlIndex.containsKey(x.url)) {
                            IndexedItem indexedItem = urlIndex.get(x.url);
                            if (indexedItem.position >= 0) {
                                continue;
                            }
                            indexedItem.pinned = true;
                            newJsonItems.add(indexedItem);
                            urlIndex.remove(x.url);
                            continue;
                        }
                        // A pinned item with timestamp 0, or one sharing a serial with an asset
                        // entry, is replaced by that entry when the serial matches; a pinned
                        // timestamp-0 item without a serial match is dropped.
                        boolean pinnedItem = x.pinned && x.timestamp == 0L;
                        if (pinnedItem || serialIndex.containsKey(x.faviconUrl)) {
                            if (!serialIndex.containsKey(x.faviconUrl)) {
                                continue;
                            }
                            x = serialIndex.get(x.faviconUrl);
                            x.pinned = true;
                            newJsonItems.add(x);
                            urlIndex.remove(x.url);
                            continue;
                        }
                    }
                    // Other items, such as user-added visible ones, keep their order.
                    newJsonItems.add(x);
                }
                // Every remaining asset entry leaves urlIndex here: fixed positions keep their
                // key, the rest get keys counting up from dbItems.size() - 1, so 5 stored items
                // and two unpositioned entries give keys 4 and 5. The TreeMap keeps keys sorted
                // for the last fallback below.
                int newPosition = dbItems.size() - 1;
                Map<Integer, ShortcutItem> positionSerialize = new TreeMap<>();
                for (Iterator it = urlIndex.keySet().iterator(); it.hasNext(); ) {
                    String t = (String) it.next();
                    IndexedItem itemblock = urlIndex.get(t);
                    int pos = itemblock.position;
                    if (pos >= 0) {
                        positionSerialize.put(pos, urlIndex.get(t));
                        it.remove();
                        continue;
                    }
                    positionSerialize.put(newPosition, urlIndex.get(t));
                    it.remove();
                    newPosition++;
                }
                List<ShortcutItem> mergedList = new ArrayList<>();
                int newJsonItemsSize = newJsonItems.size();
                // With 10 asset entries and 3 newJsonItems there are 13 slots. Example:
                // newJsonItems [A, B, C] and keys {2: X, 3: Y} give A, B, X, Y, C; a slot with no
                // other source takes the smallest remaining key.
                int totalSize = items.size() + newJsonItemsSize;
                int index = 0;
                // Items with a fixed position go to that index; the other slots are filled in order.
                for (int i = 0; i < totalSize; ++i) {
                    if (positionSerialize.containsKey(i)) {
                        ShortcutItem item = positionSerialize.get(i);
                        item.pinned = true;
                        positionSerialize.remove(i);
                        mergedList.add(item);
                    } else if (!newJsonItems.isEmpty() && index < newJsonItems.size()) {
                        mergedList.add(newJsonItems.get(index));
                        ++index;
                    } else if (!urlIndex.isEmpty()) {
                        Iterator<Map.Entry<String, IndexedItem>> it = urlIndex.entrySet().iterator();
                        ShortcutItem item = it.next().getValue();
                        item.pinned = true;
                        mergedList.add(item);
                        it.remove();
                    } else if (!positionSerialize.isEmpty()) {
                        int firstKey = positionSerialize.keySet().iterator().next();
                        ShortcutItem shortcutItem = positionSerialize.get(firstKey);
                        positionSerialize.remove(firstKey);
                        shortcutItem.pinned = true;
                        mergedList.add(shortcutItem);
                    }
                }
                mergedList.addAll(mergedList.size(), newDbItems);
                mergedList.addAll(mergedList.size(), addIconItems);
                // Writes when the list was non-empty at execute, or empty while HomeDataManager is
                // not ready; an empty list with a ready HomeDataManager is left untouched.
                boolean emptyPromotion = !HomeDataManager.getInstance().isReady() && listEmpty;
                if (emptyPromotion || !listEmpty) {
                    result = repository.replaceAll(mergedList);
                    for (ShortcutItem item : mergedList) {
                        if (item != null && item.category != null) {
                            Bitmap bitmap = loadAssetBitmap(item.category);
                            if (bitmap != null) {
                                item.icon = bitmap;
                                repository.updateBitmap(item.url, bitmap);
                            }
                        }
                    }
                    if (result > 0) {
                        List<ShortcutItem> repositoryItems = repository.queryItems(false);
                        // Posted as recent items (what 2318), unlike execute.
                        sendUpdateMessage(repositoryItems, true);
                    }
                }
            }
        }
        update = result > 0;
        if (update) {
            settings.setNavigationVersion(version);
        }
        return update;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Parsed form of a navigation file: its version and the kept entries in file order.
     */
    static class NavigationData {
        public int version;
        public List<IndexedItem> items;
    }

    /**
     * A ShortcutItem with a slot index for handleStop's merge.
     */
    static class IndexedItem extends ShortcutItem {
        public int position;
    }

    /**
     * Wraps the list in a new ShortcutStore: recent lists go under what 2318 via setRecentItems,
     * others under 2317 via setShortcuts.
     */
    private void sendUpdateMessage(List<ShortcutItem> items, boolean recent) {
        ShortcutStore shortcutStore = new ShortcutStore();
        Message updateMessage = Message.obtain();
        if (recent) {
            updateMessage.what = 2318;
            shortcutStore.setRecentItems(items);
        } else {
            updateMessage.what = 2317;
            shortcutStore.setShortcuts(items);
        }
        updateMessage.obj = shortcutStore;
        HomeDataManager.getInstance().postMessage(updateMessage);
    }

    private static String trimTrailingSlash(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static Bitmap loadAssetBitmap(String category) {
        InputStream in = null;
        if (category.startsWith("assets://")) {
            String assetPath = category.replaceAll("assets://", "");
            try {
                in = BrowserApp.getAppContext().getAssets().open(assetPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = null;
        if (in != null) {
            try {
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                try {
                    in.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
