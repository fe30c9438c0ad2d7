/*
 * Forwards named events to Firebase Analytics through one lazily built shared instance. Building
 * that instance injects the user preferences and sets user properties: the device's mobile country
 * code and, for some install channels, a channel tag. Every logging overload ends in
 * logEventWithParams, which swaps a null bundle for an empty one. The "AndNewUser" variants also
 * log a second copy, prefixed "newuser_", while the preferences report a new user.
 */
package polaris.downloader.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import polaris.downloader.BrowserApp;
import polaris.downloader.component.AppComponent;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.ToastUtils;

public class AnalyticsTracker {

    private static volatile AnalyticsTracker instance;
    /**
     * Static and assigned only by the constructor, so it stays null until getInstance has built
     * the instance once.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Package-visible so AnalyticsTrackerInjector can set it; the app component fills it during
     * construction, before any logging can use it.
     */
    UserPreferences settings;

    private AnalyticsTracker() {
        ((AppComponent) BrowserApp.requireAppComponent()).inject(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(BrowserApp.getAppContext());
        // The country code comes from the resource configuration; a device without one reports 0.
        firebaseAnalytics.setUserProperty("countrymcc", String.valueOf(BrowserApp.getAppContext().getResources().getConfiguration().mcc));
        //count user channel
        String channel = ToastUtils.getChannel(BrowserApp.getAppContext());
        // The channel property is set only when the channel string contains "P"; for other
        // channels it stays unset.
        if (channel.contains("P")) {
            firebaseAnalytics.setUserProperty("channel", "palmstore");
        }
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void logEvent(String logName) {
        logEventWithParams(logName,null);
    }

    public void logEvent(String logName, Bundle params) {
        logEventWithParams(logName, params);
    }

    public void logEventWithParam(String logName, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        logEventWithParams(logName, bundle);
    }

    public void logEventWithParams(String logName, Bundle params) {
        if (null == params) {
            params = new Bundle();
        }
        firebaseAnalytics.logEvent(logName, params);
    }

    /**
     * Example: "open" for a new user logs two events, "open" and then "newuser_open".
     */
    public void logEventAndNewUser(String logName) {
        logEventWithParams(logName, null);
        if (settings.isNewUser()) {
            logEventWithParams("newuser_" + logName, null);
        }
    }

    public void logEventAndNewUserWithParams(String logName, Bundle params) {
        logEventWithParams(logName, params);
        if (settings.isNewUser()) {
            // Both events receive the same bundle instance.
            logEventWithParams("newuser_" + logName, params);
        }
    }
}
