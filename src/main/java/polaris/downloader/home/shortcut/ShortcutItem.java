/*
 * A serializable record of one shortcut, with public fields that callers set directly.
 */
package polaris.downloader.home.shortcut;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShortcutItem implements Serializable {

    public String action;
    public Bitmap icon;
    public boolean pinned = false;
    public boolean hidden = false;
    public String title;
    public String url;
    public long timestamp;
    public String category;
    public String faviconUrl;

    public boolean isAddAction() {
        // Throws NullPointerException when action is null, and only the exact lowercase string
        // "add" matches.
        return action.equals("add");
    }

    public String toString() {
        return this.title;
    }

}
