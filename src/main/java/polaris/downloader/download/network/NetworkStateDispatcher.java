/*
 * Receives the StateListener callbacks from a single NetworkHandler and repeats each one on every
 * listener added through addListener. start() builds that handler on the looper of the given
 * Handler and hands it to a new NetworkMonitor, so all callbacks run on that looper's thread. Each
 * forwarding method brackets its loop with listeners.acquire() and a release() in a finally block,
 * so the pair stays balanced even when a listener throws.
 */
package polaris.downloader.download.network;

import android.content.Context;
import android.os.Handler;

import java.util.Iterator;

import polaris.downloader.utils.CountedList;

/**
 * Dispatch the Network State to registered listeners.
 */
public class NetworkStateDispatcher implements NetworkHandler.StateListener {
    private static NetworkStateDispatcher instance;
    private CountedList<NetworkHandler.StateListener> listeners;
    private NetworkMonitor monitor;

    /**
     * Created lazily on the first call without locking; the constructor is public too, so other
     * instances can exist beside this one.
     */
    public static NetworkStateDispatcher getInstance() {
        if (instance == null) {
            instance = new NetworkStateDispatcher();
        }
        return instance;
    }

    public NetworkStateDispatcher() {
        listeners = new CountedList<>();
    }

    /**
     * Each call creates and starts another monitor, so calling it more than once delivers each
     * event once per call. The passed Handler is used only for its looper.
     */
    public void start(Context context, Handler handler) {
        NetworkHandler netWorkHandler = new NetworkHandler(handler.getLooper(), context, this);
        this.monitor = new NetworkMonitor(context, netWorkHandler);
        this.monitor.start();
    }

    public void addListener(NetworkHandler.StateListener listener) {
        // Null listeners are rejected here, so they are never stored through this method.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void onDisconnected() {
        // acquire() must be matched by the release() in finally; the other four callbacks follow
        // the same pattern.
        listeners.acquire();
        try {
            Iterator<NetworkHandler.StateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                NetworkHandler.StateListener listener = iterator.next();
                // Null entries are skipped rather than ending the loop.
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        } finally {
            listeners.release();
        }
    }

    @Override
    public void onWifiConnected() {
        listeners.acquire();
        try {
            Iterator<NetworkHandler.StateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                NetworkHandler.StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onWifiConnected();
                }
            }
        } finally {
            listeners.release();
        }
    }

    @Override
    public void onMobileConnected() {
        listeners.acquire();
        try {
            Iterator<NetworkHandler.StateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                NetworkHandler.StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onMobileConnected();
                }
            }
        } finally {
            listeners.release();
        }
    }

    @Override
    public void onOtherConnected() {
        listeners.acquire();
        try {
            Iterator<NetworkHandler.StateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                NetworkHandler.StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onOtherConnected();
                }
            }
        } finally {
            listeners.release();
        }
    }

    @Override
    public void onNetworkChanged() {
        listeners.acquire();
        try {
            Iterator<NetworkHandler.StateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                NetworkHandler.StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onNetworkChanged();
                }
            }
        } finally {
            listeners.release();
        }
    }

}
