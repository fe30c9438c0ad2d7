/*
 * Looks up the favicon cached for the URL and decodes it; on success the bitmap is set on the
 * shortcut item and stored for that URL in the TaskHub loader.
 */
package polaris.downloader.view.draggrid;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import polaris.downloader.BrowserApp;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.home.shortcut.ShortcutItem;
import polaris.downloader.task.TaskHub;

/**
 * Gives a new speed dial the cached favicon of its site, when there is one.
 */
class DragGridUpdater {
    private final ShortcutItem item;

    DragGridUpdater(ShortcutItem item) {
        this.item = item;
    }

    void startUpdate(int position, String url) {
        File file = ImageCache.fileHelper.getCacheFile((Application) BrowserApp.getAppContext(), url);
        // A missing cache file, or one that fails to decode, gives null, and the item keeps its
        // current icon.
        Bitmap icon = file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (icon != null) {
            item.icon = icon;
            TaskHub.getInstance().getLoader().updateBitmap(url, icon);
        }
    }
}
