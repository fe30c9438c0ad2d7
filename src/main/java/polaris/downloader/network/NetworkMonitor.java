/*
 * Holds, fixed for its lifetime, the ConnectivityManager and the Application it is constructed
 * with.
 */
package polaris.downloader.network;

import android.app.Application;
import android.net.ConnectivityManager;

/**
 * The connectivity service and application a browser tab is given (not the download engine's
 * download.network.NetworkMonitor).
 */
public class NetworkMonitor {
    private final ConnectivityManager connectivityManager;
    private final Application application;

    public NetworkMonitor(ConnectivityManager connectivityManager, Application application) {
        this.connectivityManager = connectivityManager;
        this.application = application;
    }
}
