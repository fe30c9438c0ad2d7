/*
 * Turns integer codes posted to a looper into calls on one StateListener, or into toasts for three
 * error codes. Codes 100 to 104 each map to one listener method, while 107, 202 and 203 show a
 * localized message through ToastUtils and never reach the listener. Every callback and toast runs
 * on the looper passed to the constructor, and codes not listed are dropped.
 */
package polaris.downloader.download.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import nova.all.video.downloader.R;

import polaris.downloader.utils.ToastUtils;

public class NetworkHandler extends Handler {
    /**
     * State codes, each routed to the StateListener method with the matching name.
     */
    public static final int NETWORK_DISCONNECTED = 100;
    public static final int NETWORK_WIFI_CONNECTED = 101;
    public static final int NETWORK_MOBILE_CONNECTED = 102;
    public static final int NETWORK_OTHER_CONNECTED = 103;
    public static final int NETWORK_NETWORK_CHANGED = 104;

    /**
     * Error codes that only produce toasts, though they still need a non-null listener to get past
     * the check in handleMessage.
     */
    public static final int NETWORK_ERROR_INVALID_STATE = 107;
    public static final int NETWORK_ERROR_NETWORK_CANNOT_USE = 202;
    public static final int NETWORK_ERROR_WIFI_CONNECTED = 203;

    private Context context;
    private StateListener listener;

    public interface StateListener {
        void onDisconnected();

        void onWifiConnected();

        void onMobileConnected();

        void onOtherConnected();

        void onNetworkChanged();
    }

    public NetworkHandler(Looper looper, Context context, StateListener listener) {
        super(looper);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no listener every message is dropped, error toasts included.
        if (listener == null) {
            return;
        }
        switch (msg.what) {
            case NETWORK_DISCONNECTED: {
                listener.onDisconnected();
                break;
            }
            case NETWORK_WIFI_CONNECTED: {
                listener.onWifiConnected();
                break;
            }
            case NETWORK_MOBILE_CONNECTED: {
                listener.onMobileConnected();
                break;
            }
            case NETWORK_OTHER_CONNECTED: {
                listener.onOtherConnected();
                break;
            }
            case NETWORK_NETWORK_CHANGED: {
                listener.onNetworkChanged();
                break;
            }
            case NETWORK_ERROR_INVALID_STATE: {
                ToastUtils.show(context, context.getResources().getString(R.string.li));
                break;
            }
            case NETWORK_ERROR_NETWORK_CANNOT_USE: {
                ToastUtils.show(context, context.getResources().getString(R.string.f7));
                break;
            }
            case NETWORK_ERROR_WIFI_CONNECTED: {
                // Passes the resource id itself, unlike the two cases above, which resolve the
                // string first.
                ToastUtils.show(context, R.string.lg);
                break;
            }
            default: {
                break;
            }
        }
    }
}
