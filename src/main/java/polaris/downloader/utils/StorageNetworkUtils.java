/*
 * Queries device storage volumes and network connectivity through Android system services, using
 * reflection for StorageManager and StorageVolume methods that are not called directly.
 * getStorageVolumeInfos builds the volume list and asks isStorageMounted about each path. The
 * network checks share getActiveNetworkInfo, which returns null for a null context or a missing
 * ConnectivityManager. Also holds small helpers: a lazily cached application context for string
 * resources, setters that fill TorProxyController's package-private fields, and a background
 * analytics report of the network type.
 */
package polaris.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.preference.TorState;
import polaris.downloader.preference.UserPreferences;

public class StorageNetworkUtils {
    private static Context appContext;

    public static boolean isStorageMounted(Context mContext,String path){
        // A null path, as produced when getPath could not be read, counts as not mounted.
        if (path == null) {
            return false;
        }
        boolean isMounted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            String state = "";
            try {
                Class<?> storageVolumeClazz = mStorageManager.getClass();
                // getVolumeState is looked up by reflection. Any failure in this block, such as a
                // missing method, leaves isMounted false.
                Method getVolumeState = storageVolumeClazz.getMethod("getVolumeState", String.class);
                if (getVolumeState != null) {
                    state = (String) getVolumeState.invoke(mStorageManager, path);
                }
                // Mounted only when the reported state equals MEDIA_MOUNTED exactly; any other
                // state gives false.
                isMounted = Environment.MEDIA_MOUNTED.equals(state);

            } catch (IllegalArgumentException e) {
                isMounted = false;
            } catch (NoSuchMethodException e) {
                state = "";
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                state = "";
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                state = "";
                e.printStackTrace();
            }
        } else {
            // Before API 14 the path is ignored and the primary external storage state is used.
            isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
        return isMounted;
    }

    public static List<CountLabel> getStorageVolumeInfos(Context mContext){
        List<CountLabel> storageVolumeInfos = new ArrayList<>();
        if (mContext != null) {
            // Internal and removable volumes are numbered separately, each starting at 1. One
            // built-in volume and one SD card therefore both get number 1, with different
            // removable flags.
            int internalNumber = 1;
            int removableNumber = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
                List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                if (storageVolumes != null) {
                    for (StorageVolume volume : storageVolumes) {
                        String path = null;
                        try {
                            // The path is read through reflection. If that fails, path stays null,
                            // and the entry is still added, marked not mounted.
                            Method getPath = volume.getClass().getMethod("getPath");
                            if (getPath != null) {
                                path = (String) getPath.invoke(volume);
                            }
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        boolean mounted = isStorageMounted(mContext, path);
                        if (!volume.isRemovable()) {
                            storageVolumeInfos.add(new CountLabel(internalNumber++, path, mounted, false));
                        } else {
                            storageVolumeInfos.add(new CountLabel(removableNumber++, path, mounted, true));
                        }
                    }
                }
            } else {
                // Before API 24 the list has exactly one entry: number 0, path "/mnt/sdcard/",
                // marked mounted and not removable.
                storageVolumeInfos.add(new CountLabel(0, "/mnt/sdcard/", true, false));
            }
        }
        return storageVolumeInfos;
    }
    public static boolean isNetworkConnected(Context context) {
        boolean rtn = false;
        NetworkInfo mNetworkInfo = getActiveNetworkInfo(context);
        if(mNetworkInfo != null) {
            // An active network that exists but is not connected gives false.
            rtn = mNetworkInfo.isConnected();
        }
        return rtn;
    }

    public static boolean isWifiConnected(Context context) {
        int type = 0;
        NetworkInfo mNetworkInfo = getActiveNetworkInfo(context);
        if(mNetworkInfo != null && mNetworkInfo.isConnected()) {
            type = mNetworkInfo.getType();
        }

        // type stays 0 when nothing is connected, so the result is false.
        return type == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if(context == null) {
            return null;
        } else {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null?cm.getActiveNetworkInfo():null;
        }
    }

    public static final String getStringRes(int res){
        // Cached on first use. BrowserApp.getAppContext() must return non-null by then, or
        // getResources throws NullPointerException.
        if (appContext == null) {
            appContext = BrowserApp.getAppContext();
        }
        return appContext.getResources().getString(res);
    }
    public static void setTorState(TorProxyController torProxyController,TorState mTorState){
        // Lets TorProxyControllerFactory assign the controller's package-private state field;
        // setTorSettings below does the same for the preferences.
        torProxyController.torState = mTorState;
    }
    public static void setTorSettings(TorProxyController torProxyController,UserPreferences mtorSettings){
        torProxyController.torSettings = mtorSettings;
    }

    // Reports the type of the active network as an analytics event.
    public static void reportNetworkStatus(final Context context){
        try {
            // The check runs on a new thread. The surrounding try covers only creating and
            // starting the thread, not exceptions thrown inside run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Default event. It is logged when no network is connected, or when a mobile
                    // subtype is not recognized.
                    String event = "network_status_others";
                    if (networkInfo != null && networkInfo.isConnected())
                    {
                        // Wifi
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        {
                            event = "network_status_WIFI";
                            AnalyticsTracker.getInstance().logEventWithParams(event, null);
                            return;
                        }
                        else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        {
                            // Mobile
                            String subTypeName = networkInfo.getSubtypeName();
                            // The 2G and 4G cases break and are logged after the switch. The 3G
                            // cases log and return at once, so each path still sends exactly one
                            // event.
                            switch (networkInfo.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:// 1
                                case TelephonyManager.NETWORK_TYPE_EDGE:// 2
                                case TelephonyManager.NETWORK_TYPE_CDMA:// 4
                                case TelephonyManager.NETWORK_TYPE_1xRTT:// 7
                                case TelephonyManager.NETWORK_TYPE_IDEN:// 11
                                    event = "network_status_2G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:// 3
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6
                                case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
                                case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
                                case TelephonyManager.NETWORK_TYPE_HSPA:// 10
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:// 12
                                case TelephonyManager.NETWORK_TYPE_EHRPD:// 14
                                case TelephonyManager.NETWORK_TYPE_HSPAP:// 15
                                {
                                    event = "network_status_3G";
                                    AnalyticsTracker.getInstance().logEventWithParams(event, null);
                                    return;
                                }
                                case TelephonyManager.NETWORK_TYPE_LTE:// 13
                                    event = "network_status_4G";
                                    break;
                                default:
                                    // Subtypes not listed above are classified by name. Three
                                    // names count as 3G; any other name keeps
                                    // "network_status_others".
                                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                            || subTypeName.equalsIgnoreCase("WCDMA")
                                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                        event = "network_status_3G";
                                        AnalyticsTracker.getInstance().logEventWithParams(event, null);
                                        return;
                                    } else {
                                        break;
                                    }

                            }
                        }
                        else
                        {
                            // Other connection types are not reported
                            return;
                        }

                    }
                    // Not reached for connected networks that are neither Wi-Fi nor mobile, so
                    // those send no event.
                    AnalyticsTracker.getInstance().logEventWithParams(event, null);
                }
            }).start();
        } catch (Exception e) {
        }
    }
}
