/*
 * Holds the application it was given in a private field; nothing else is stored or exposed.
 */
package polaris.downloader.database.proxy;

import android.app.Application;

/**
 * Handed by the component to the classes that take it; none of them calls a member on it yet.
 */
public final class ProxyStore {
    private final Application application;

    public ProxyStore(Application application) {
        this.application = application;
    }
}
