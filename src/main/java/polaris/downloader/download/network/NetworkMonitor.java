/*
 * Keeps three flags for whether wifi, mobile and other networks are connected, and turns
 * connectivity broadcasts into NetworkHandler message codes sent to a Handler. start() takes a
 * first snapshot and then registers a receiver for CONNECTIVITY_ACTION. On each broadcast the
 * receiver saves the old flags, refreshes them through NetworkUtils, and compares old with new to
 * send at most one message. The flags are the state shared between start() and the receiver.
 */
package polaris.downloader.download.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

class NetworkMonitor {
    private Context context;

    /**
     * Results of the last refresh; more than one can be true at once, since each type is queried
     * separately.
     */
    private AtomicBoolean wifiConnected;
    private AtomicBoolean mobileConnected;
    private AtomicBoolean otherConnected;

    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Messages go here; while it is null the receiver ignores every broadcast.
     */
    private Handler handler;
    private Object lock;

    public NetworkMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        this.lock = new Object();

        wifiConnected = new AtomicBoolean(false);
        mobileConnected = new AtomicBoolean(false);
        otherConnected = new AtomicBoolean(false);

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private void refreshNetworkState() {
        // Without a context every flag is cleared, so the next comparison reads as no network.
        if (context == null) {
            resetStates();
            return;
        }

        NetworkInfo wifiInfo = NetworkUtils.getNetworkInfo(context, ConnectivityManager.TYPE_WIFI);
        wifiConnected.set(NetworkUtils.isConnected(wifiInfo));

        NetworkInfo mobileInfo = NetworkUtils.getMobileInfo(context);
        mobileConnected.set(NetworkUtils.isConnected(mobileInfo));

        NetworkInfo otherInfo = NetworkUtils.getOtherInfo(context);
        otherConnected.set(NetworkUtils.isConnected(otherInfo));

        // Picks the info to log by priority: wifi, then mobile, then other, or null when none is
        // up.
        logNetwork((wifiConnected.get() ? wifiInfo :
                (mobileConnected.get() ? mobileInfo :
                        (otherConnected.get() ? otherInfo : null))));

        synchronized (lock) {
        }
    }

    private void logNetwork(NetworkInfo ni) {
        String type = null;
        String subtype = null;
        String desc = null;

        synchronized (lock) {
            if (null != ni) {
                type = ni.getTypeName();
                subtype = ni.getSubtypeName();
                desc = NetworkUtils.describe(ni.getType(), ni.getSubtype());
            }

            if (!TextUtils.isEmpty(type)) {
            }
            if (!TextUtils.isEmpty(subtype)) {
            }
            if (!TextUtils.isEmpty(desc)) {
            }
        }
    }

    private void resetStates() {
        wifiConnected.set(false);
        mobileConnected.set(false);
        otherConnected.set(false);

        synchronized (lock) {
        }
    }

    public void start() {
        // Refreshing before registering means the first broadcast, which Android delivers at once
        // for this sticky action, is compared with the real state rather than all-false flags, so
        // an already-up network is not reported as newly connected.
        refreshNetworkState();
        receiver = new ConnectivityReceiver();
        context.registerReceiver(receiver, intentFilter);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (handler == null) {
                return;
            }

            String action = intent.getAction();
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            // The previous values must be read before refreshNetworkState overwrites them.
            boolean bWifiConnected = wifiConnected.get();
            boolean bMobileConnected = mobileConnected.get();
            boolean bOtherConnected = otherConnected.get();
            refreshNetworkState();

            // Wifi or mobile coming up is reported only when neither was up before. It is
            // WIFI_CONNECTED if wifi is up now, otherwise MOBILE_CONNECTED.
            if (wifiConnected.get() || mobileConnected.get()) {
                // There is wifi, or mobile Connected.
                if (bWifiConnected || bMobileConnected) {
                    // For example, switching straight from wifi to mobile sends nothing, because
                    // one of them was already up.
                    return;
                } else {
                    if (wifiConnected.get()) {
                        Message.obtain(handler, NetworkHandler.NETWORK_WIFI_CONNECTED).sendToTarget();
                    } else {
                        Message.obtain(handler, NetworkHandler.NETWORK_MOBILE_CONNECTED).sendToTarget();
                    }
                    return;
                }
            } else {
                if (otherConnected.get()) {
                    // Wifi or mobile was lost while another network remains, so OTHER_CONNECTED is
                    // sent whatever the old other flag was.
                    if (bWifiConnected || bMobileConnected) {
                        Message.obtain(handler, NetworkHandler.NETWORK_OTHER_CONNECTED).sendToTarget();
                        return;
                    } else if (!bOtherConnected) {
                        Message.obtain(handler, NetworkHandler.NETWORK_NETWORK_CHANGED).sendToTarget();
                        return;
                    } else {
                        // Another network was already the only one up and still is, so no change
                        // is reported.
                        return;
                    }
                } else {
                    // Sent on every broadcast that finds nothing up, even when nothing was up
                    // before either.
                    Message.obtain(handler, NetworkHandler.NETWORK_DISCONNECTED).sendToTarget();
                }
            }
        }
    }
}
