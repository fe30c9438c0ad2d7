/*
 * Static readers over ConnectivityManager that split network state into mobile, other and
 * connected checks, plus a short text form of a network type. Each method looks up the service
 * again from the given context instead of keeping it.
 */
package polaris.downloader.download.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the network infos NetworkMonitor compares.
 */
class NetworkUtils {

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static NetworkInfo getNetworkInfo(Context context, int type) {
        // A type-based lookup, which gives null when the device has no network of that type.
        return manager(context).getNetworkInfo(type);
    }

    static NetworkInfo getMobileInfo(Context context) {
        return getNetworkInfo(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * The active network when it is neither mobile nor Wi-Fi; null otherwise.
     */
    static NetworkInfo getOtherInfo(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        // Active mobile and Wi-Fi networks give null here, so only other kinds, such as Ethernet,
        // come through.
        if (info == null || info.getType() == ConnectivityManager.TYPE_MOBILE
                || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        return info;
    }

    static boolean isConnected(NetworkInfo info) {
        // A null info counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * E.g. "1" for Wi-Fi, "0/13" for a mobile network of subtype LTE.
     */
    static String describe(int type, int subtype) {
        // Only mobile types carry the subtype, which tells mobile network generations apart; for
        // any other type the subtype is ignored.
        return type == ConnectivityManager.TYPE_MOBILE ? type + "/" + subtype : Integer.toString(type);
    }
}
