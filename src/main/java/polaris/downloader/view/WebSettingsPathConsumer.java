/*
 * RxJava consumer that takes a File and writes its path into a WebSettings object. kind picks the
 * target: 0 sets the app cache path and 1 sets the geolocation database path.
 */
package polaris.downloader.view;

import android.webkit.WebSettings;

import java.io.File;

public final class WebSettingsPathConsumer<T> implements io.reactivex.functions.Consumer {
    /**
     * Must be a WebSettings. Any other type fails the cast in accept.
     */
    public final Object settings;

     /**
      * kind and settings are fixed at construction, so each instance always sets the same path on
      * the same settings.
      */
     public WebSettingsPathConsumer(final int kind, final Object settings) {
         this.kind = kind;
         this.settings = settings;
    }

    @Override
     public final void accept(final Object o) {
        switch (this.kind) {
            case 0: {
                // The emitted value must be a File; anything else fails the cast.
                final File it = (File)o;
                final WebSettings settings = (WebSettings)this.settings;
                settings.setAppCachePath(it.getPath());
                break;
            }
            case 1: {
                final File it2 = (File)o;
                final WebSettings settings2 = (WebSettings)this.settings;
                settings2.setGeolocationDatabasePath(it2.getPath());
                break;
            }
            default: {
                throw null;
            }
        }
    }

    public final int kind;
}
