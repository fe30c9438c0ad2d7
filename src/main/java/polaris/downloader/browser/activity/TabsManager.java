/*
 * Keeps the ordered tabs of one window and the index of the shown tab, which is -1 only while the
 * list is empty. The list is private, so tabs are added, switched and closed only through these
 * methods, which keep the index inside the list.
 */
package polaris.downloader.browser.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import polaris.downloader.view.LightningView;
import polaris.downloader.view.WebViewCallback;

/**
 * The tabs of one browser window, in order, and which of them is shown.
 */
public final class TabsManager {
    private final List<LightningView> tabs = new ArrayList<>();
    /**
     * -1 means no tab.
     */
    private int currentIndex = -1;

    /** Adds a tab after the others; in front, it becomes the current tab. */
    LightningView newTab(Activity activity, WebViewCallback initializer, LightningView.ActivityCallback callback,
            boolean inFront) {
        LightningView tab = new LightningView(activity, initializer, callback);
        tabs.add(tab);
        // A background tab still becomes current when there was no current tab, as with the first
        // restored tab.
        if (inFront || currentIndex < 0) {
            currentIndex = tabs.size() - 1;
        }
        return tab;
    }

    /** The tab shown, or null when the window has none. */
    public LightningView getCurrentTab() {
        return currentIndex >= 0 ? tabs.get(currentIndex) : null;
    }

    public int size() {
        return tabs.size();
    }

    public int indexOfCurrentTab() {
        return currentIndex;
    }

    void switchToTab(int index) {
        if (index >= 0 && index < tabs.size()) {
            currentIndex = index;
        }
    }

    /** Closes the tab; the one before it (or the first) becomes current. */
    void deleteTab(int index) {
        tabs.remove(index).destroy();
        // Three tabs with current 1: deleting 1 keeps index 1, so the tab that followed becomes
        // current, while deleting 0 moves the index to 0 and keeps the same tab. Deleting the only
        // tab leaves the index at -1.
        if (currentIndex >= tabs.size() || index < currentIndex) {
            currentIndex--;
        }
        if (currentIndex < 0 && !tabs.isEmpty()) {
            currentIndex = 0;
        }
    }

    void closeAll() {
        while (!tabs.isEmpty()) {
            // Deleting from the end shifts no index, every tab is destroyed, and the index ends at
            // -1.
            deleteTab(tabs.size() - 1);
        }
    }

    ArrayList<Bundle> saveState() {
        ArrayList<Bundle> states = new ArrayList<>();
        for (LightningView tab : tabs) {
            states.add(tab.saveState());
        }
        return states;
    }
}
