/*
 * Runs the normal, non-incognito browser screen and holds the app's interstitial-ad decisions. The
 * activity applies the regular cookie setting, loads clicked links, opens incognito on
 * Ctrl+Shift+P, wipes data on a panic trigger intent, saves the session on pause and asks for an
 * interstitial on every resume. Its companion applies one rule across the splash, toolbar and
 * resume paths: ads must be enabled and more than 30 minutes (1,800,000 ms) must have passed since
 * the stored last ad time, which each shown or started ad overwrites. The splash and toolbar paths
 * log each step as a named analytics event.
 */
package polaris.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;

import adsdk.core.AdLoader;
import adsdk.core.NativeAd;
import adsdk.core.AdTracker;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nova.all.video.downloader.R;

import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.StorageNetworkUtils;

public final class MainActivity extends BrowserActivity {
    /**
     * The single companion through which the resume path and the static onNoInterstitialAd reach
     * the ad rules.
     */
    public static final MainActivity.Companion companion = new MainActivity.Companion(null);
    private HashMap viewCache;

    /**
     * Static bridge so the anonymous cookie Action can reach this activity's preferences.
     */
    public static final UserPreferences getSettings(MainActivity activity) {
        return activity.getUserPreferences();
    }

    /**
     * Static bridge used by the back-press function to run prepareExit().
     */
    public static final void exitApp(MainActivity activity) {
        activity.prepareExit();
    }

    @Override
    protected boolean isIncognito() {
        return false;
    }

    @Override
    public Completable applyCookiePolicy() {
        // Deferred: cookie acceptance follows isCookiesEnabled() only when the Completable is
        // subscribed.
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public final void run() {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(MainActivity.getSettings(MainActivity.this).isCookiesEnabled());
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026ces.cookiesEnabled)\n    }");
        return completable;
    }

    @Override
    public void onLinkClicked(String text, String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Unlike the incognito screen, a click here loads the URL together with its text.
        this.loadUrl(text, url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");

        // Ctrl+Shift+P opens an incognito window
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.isCtrlPressed()
                && event.getKeyCode() == KeyEvent.KEYCODE_P && event.isShiftPressed()) {
            // Mask 2 makes the default bridge drop the uri, so incognito opens with no data;
            // returning true consumes the key so the superclass never sees it.
            startActivity(IncognitoActivity.Companion.newIntentDefault(
                    IncognitoActivity.companion, this, null, 2));
            overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        // A panic trigger wipes data and skips both handleIntent and the superclass, so that
        // intent's content is never handled.
        if (Intrinsics.areEqual(intent.getAction(),
                "info.guardianproject.panic.action.TRIGGER")) {
            this.wipeData();
        } else {
            this.handleIntent(intent);
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The session is saved on every pause, after the superclass has paused.
        this.saveSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume may start an interstitial load if ads are enabled and 30 minutes have
        // passed; this path has no network check.
        companion.maybeShowInterstitial(this);
    }

    @Override
    public void handleBack() {
        final class ExitAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                // prepareExit() runs first, then the task is sent to the background with this
                // activity still alive instead of finishing it.
                MainActivity.exitApp(MainActivity.this);
                MainActivity.this.moveTaskToBack(true);
                return Unit.INSTANCE;
            }

            ExitAction() {
                super(0);
            }
        }
        this.postAction(new ExitAction());
    }

    @Override
    public View getCachedView(int viewId) {
        // Same lazy view cache as the incognito screen: one lookup per id, with null results
        // searched for again.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public static final class Companion {
        /**
         * Decides whether to show an interstitial after the splash. With ads enabled,
         * isPreferencesReady() false, a network and more than 30 minutes since the last ad, a
         * ready ad is shown and stamped; if none is ready it falls back to maybeShowInterstitial.
         * For example, after the splash reset lastAdTime to 0, any current time passes the
         * 30-minute test. Other outcomes log no_network or close.
         */
        public final void onSplashShown(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            AnalyticsTracker.getInstance().logEvent("ad_splash_all_come", null);
            BrowserApp app = BrowserApp.companion.getInstance();
            UserPreferences preferences;
            if (app != null) {
                preferences = app.getPreferences();
            } else {
                preferences = null;
            }
            // Kotlin non-null assertion: a missing app or missing preferences end in a
            // NullPointerException rather than a silent skip.
            if (preferences == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            AnalyticsTracker tracker;
            String event;
            // Disabled ads skip every check below and log ad_splash_all_close.
            if (preferences.isAdsEnabled()) {
                BrowserApp app1 = BrowserApp.companion.getInstance();
                Boolean ready;
                if (app1 != null) {
                    ready = app1.isPreferencesReady();
                } else {
                    ready = null;
                }
                if (ready == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Ads proceed only while isPreferencesReady() is false; true is logged the same
                // way as disabled ads.
                if (!ready) {
                    AnalyticsTracker.getInstance().logEvent("ad_splash_all_open", null);
                    // Offline logs ad_splash_all_no_network and returns without any ad attempt.
                    if (StorageNetworkUtils.isNetworkConnected(BrowserApp.companion.getInstance())) {
                        AnalyticsTracker.getInstance().logEvent("ad_splash_all_with_network", null);
                        long currentTimeMillis = System.currentTimeMillis();
                        BrowserApp app2 = BrowserApp.companion.getInstance();
                        UserPreferences preferences2;
                        if (app2 != null) {
                            preferences2 = app2.getPreferences();
                        } else {
                            preferences2 = null;
                        }
                        if (preferences2 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // at most one interstitial every 30 minutes
                        if (currentTimeMillis - preferences2.getLastAdTime() > 1800000L) {
                            // Reached only when more than 30 minutes have passed; e.g. a last ad
                            // 20 minutes ago (1,200,000 ms) fails the test and the method returns
                            // with with_network as the last event logged.
                            ArrayList<String> placements = new ArrayList<>();
                            placements.add("ab_interstitial_h");
                            placements.add("ab_interstitial_m");
                            placements.add("ab_interstitial");
                            placements.add("mp_interstitial");
                            // The four placement names and two slot names go to the loader
                            // together; a null result takes the fallback below.
                            NativeAd ad = AdLoader.getReadyAd(BrowserApp.companion.getInstance(), placements, "slot_tab_InterstitialAd", "slot_video_InterstitialAd");
                            AnalyticsTracker.getInstance().logEvent("ad_splash_all_meetrule", null);
                            if (ad != null) {
                                ad.show();
                                BrowserApp app3 = BrowserApp.companion.getInstance();
                                UserPreferences preferences3;
                                if (app3 != null) {
                                    preferences3 = app3.getPreferences();
                                } else {
                                    preferences3 = null;
                                }
                                if (preferences3 == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                // The last ad time is stamped only after show(), so the next
                                // 30-minute window starts from this display.
                                preferences3.setLastAdTime(System.currentTimeMillis());
                                AnalyticsTracker.getInstance().logEvent("ad_splash_all_adshow", null);
                                AdTracker.getInstance().logImpression(ad, "ad_splash_all_adshow");
                                return;
                            }
                            AnalyticsTracker.getInstance().logEvent("ad_splash_all_noads_requireads", null);
                            // With nothing shown, lastAdTime is unchanged, so
                            // maybeShowInterstitial's own 30-minute check passes again and it
                            // loads the tab-slot interstitial if ads are still enabled.
                            maybeShowInterstitial(context);
                        }
                        return;
                    }
                    tracker = AnalyticsTracker.getInstance();
                    event = "ad_splash_all_no_network";
                } else {
                    tracker = AnalyticsTracker.getInstance();
                    event = "ad_splash_all_close";
                }
            } else {
                tracker = AnalyticsTracker.getInstance();
                event = "ad_splash_all_close";
            }
            // Only the three branches that attempt no ad reach here, each logging its single
            // closing event.
            tracker.logEvent(event, null);
        }

        /**
         * Same decision tree as onSplashShown with ad_toolbarclick_* events: enabled ads,
         * isPreferencesReady() false, a network and more than 30 minutes since the last ad; a
         * ready ad is shown, otherwise maybeShowInterstitial is tried.
         */
        public final void onToolbarClick(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            AnalyticsTracker.getInstance().logEvent("ad_toolbarclick_all_come", null);
            BrowserApp app = BrowserApp.companion.getInstance();
            UserPreferences preferences;
            if (app != null) {
                preferences = app.getPreferences();
            } else {
                preferences = null;
            }
            // Throws if the app or its preferences are missing, as in onSplashShown.
            if (preferences == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            AnalyticsTracker tracker;
            String event;
            if (preferences.isAdsEnabled()) {
                BrowserApp app1 = BrowserApp.companion.getInstance();
                Boolean ready;
                if (app1 != null) {
                    ready = app1.isPreferencesReady();
                } else {
                    ready = null;
                }
                if (ready == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                if (!ready) {
                    AnalyticsTracker.getInstance().logEvent("ad_toolbarclick_all_open", null);
                    if (StorageNetworkUtils.isNetworkConnected(BrowserApp.companion.getInstance())) {
                        AnalyticsTracker.getInstance().logEvent("ad_toolbarclick_all_with_network", null);
                        long currentTimeMillis = System.currentTimeMillis();
                        BrowserApp app2 = BrowserApp.companion.getInstance();
                        UserPreferences preferences2;
                        if (app2 != null) {
                            preferences2 = app2.getPreferences();
                        } else {
                            preferences2 = null;
                        }
                        if (preferences2 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // at most one interstitial every 30 minutes
                        if (currentTimeMillis - preferences2.getLastAdTime() > 1800000L) {
                            // Same four placements and two slots as the splash path; a null result
                            // leads to the fallback below.
                            ArrayList<String> placements = new ArrayList<>();
                            placements.add("ab_interstitial_h");
                            placements.add("ab_interstitial_m");
                            placements.add("ab_interstitial");
                            placements.add("mp_interstitial");
                            NativeAd ad = AdLoader.getReadyAd(BrowserApp.companion.getInstance(), placements, "slot_tab_InterstitialAd", "slot_video_InterstitialAd");
                            AnalyticsTracker.getInstance().logEvent("ad_toolbarclick_all_meetrule", null);
                            if (ad != null) {
                                ad.show();
                                BrowserApp app3 = BrowserApp.companion.getInstance();
                                UserPreferences preferences3;
                                if (app3 != null) {
                                    preferences3 = app3.getPreferences();
                                } else {
                                    preferences3 = null;
                                }
                                if (preferences3 == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                // Stamping here shares the 30-minute window with the splash and
                                // resume paths, which read the same stored time.
                                preferences3.setLastAdTime(System.currentTimeMillis());
                                AnalyticsTracker.getInstance().logEvent("ad_toolbarclick_all_adshow", null);
                                AdTracker.getInstance().logImpression(ad, "ad_toolbarclick_all_adshow");
                                return;
                            }
                            AnalyticsTracker.getInstance().logEvent("ad_toolbarclick_all_noads_requireads", null);
                            maybeShowInterstitial(context);
                        }
                        return;
                    }
                    tracker = AnalyticsTracker.getInstance();
                    event = "ad_toolbarclick_all_no_network";
                } else {
                    tracker = AnalyticsTracker.getInstance();
                    event = "ad_toolbarclick_all_close";
                }
            } else {
                tracker = AnalyticsTracker.getInstance();
                event = "ad_toolbarclick_all_close";
            }
            tracker.logEvent(event, null);
        }

        /**
         * Starts an interstitial load on the tab slot when ads are enabled and more than 30
         * minutes have passed since the last ad, and returns whether it did; when it does, that
         * time becomes the last ad's. It checks neither the network nor isPreferencesReady().
         */
        public final boolean maybeShowInterstitial(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            BrowserApp app = BrowserApp.companion.getInstance();
            UserPreferences preferences;
            if (app != null) {
                preferences = app.getPreferences();
            } else {
                preferences = null;
            }
            if (preferences == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if (preferences.isAdsEnabled()) {
                long currentTimeMillis = System.currentTimeMillis();
                BrowserApp app1 = BrowserApp.companion.getInstance();
                UserPreferences preferences1;
                if (app1 != null) {
                    preferences1 = app1.getPreferences();
                } else {
                    preferences1 = null;
                }
                if (preferences1 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Example: a last ad 31 minutes ago is 1,860,000 ms, more than 1,800,000, so the
                // load starts; exactly 1,800,000 does not.
                if (currentTimeMillis - preferences1.getLastAdTime() > 1800000L) {
                    BrowserApp.companion.getInstance();
                    AdLoader.load("slot_tab_InterstitialAd", context).show(context);
                    // Stamped right after show() is called, so another call within 30 minutes
                    // returns false without loading.
                    preferences1.setLastAdTime(System.currentTimeMillis());
                    return true;
                }
            }
            return false;
        }

        /** The toolbar of another screen was clicked: same decision as onToolbarClick. */
        public final void showAd(Activity activity) {
            onToolbarClick(activity);
        }

        /**
         * Unlike the other companion methods, this returns null when no app instance exists
         * instead of throwing; the context is not used.
         */
        public final UserPreferences getSettings(Context context) {
            BrowserApp app = BrowserApp.companion.getInstance();
            return app != null ? app.getPreferences() : null;
        }

        /** No interstitial was ready: falls back to maybeShowInterstitial, as onSplashShown does. */
        public static void onNoInterstitialAd(Context context) {
            // Static entry that goes through the shared companion instance.
            companion.maybeShowInterstitial(context);
        }

        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
