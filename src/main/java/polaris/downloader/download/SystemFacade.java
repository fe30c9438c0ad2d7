/*
 * Wraps the system clock and the connectivity service in instance methods, so download code reads
 * both through one object.
 */
package polaris.downloader.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The clock and the active network, as the download threads read them.
 */
public class SystemFacade {
    private final Context context;

    public SystemFacade(Context context) {
        this.context = context;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active, so callers must treat null as
        // offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
