/*
 * Keeps one lazily created, shared list of strings that can be appended to, searched and copied.
 */
package polaris.downloader.download.network;

import java.util.ArrayList;
import java.util.List;

public class StringRegistry {
    private static StringRegistry instance = null;
    private List<String> items = null;

    public static StringRegistry getInstance() {
        if (instance == null) {
            instance = new StringRegistry();
        }
        return instance;
    }

    public StringRegistry() {
        items = new ArrayList<>();
    }

    public List<String> copyItems() {
        // Returns a new list, so callers can change it without touching the registry.
        return new ArrayList<>(items);
    }

    public void add(String item){
        // Duplicates and null are stored as given.
        this.items.add(item);
    }

    public boolean contains(String item){
        return this.items.contains(item);
    }
}
