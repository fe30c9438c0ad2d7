/*
 * Settings screen that shows one native ad in a container under its toolbar. Each onResume hides
 * the container and logs analytics. Unless the user is ad-free, and only with a network, it asks
 * the loader for slot "slot_files_ad". The load callback takes the ad and passes it to showAd, but
 * only while the activity is in the foreground. showAd inflates the ad through a binder that maps
 * asset view ids, swaps it into the container and reveals it.
 */
package polaris.downloader.settings.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.anthonycr.grant.PermissionsManager;

import adsdk.core.AdViewBinder;
import adsdk.core.AdListener;
import adsdk.core.AdLoader;
import adsdk.core.NativeAd;
import adsdk.core.AdEventTracker;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.config.BuildInfo;
import polaris.downloader.utils.StorageNetworkUtils;

public final class NewSettingsActivity extends ThemableNewSettingsActivity {
    public BuildInfo buildInfo;
    /**
     * Ad slot from the layout. It stays null until showAd first looks it up, so onResume's hide
     * step does nothing on the first resume.
     */
    private LinearLayout adContainer;
    /**
     * Lazily created cache from view id to view, used by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Looks up the container on every call and ignores a null ad. It returns quietly if anything
     * inside the try throws, so a failed ad leaves the container hidden, as onResume left it.
     */
    public static final void showAd(NewSettingsActivity adActivity, NativeAd nativeAd) {

        adActivity.adContainer = adActivity.findViewById(R.id.kh);
        if (nativeAd != null) {
            // description of the ad, built but not used
            new StringBuilder("Infate ad view ").append(nativeAd.getAdType()).append(" title: ").append(nativeAd.getTitle()).toString();
            // The binder maps each ad asset (name, description, icon, title, media, call to
            // action) to a view id inside layout R.layout.cw.
            AdViewBinder.Builder viewBinderBuilder = new AdViewBinder.Builder(R.layout.cw);
            viewBinderBuilder.nameId(R.id.bv);
            viewBinderBuilder.descriptionId(R.id.bu);
            viewBinderBuilder.iconId(R.id.bp);
            viewBinderBuilder.titleId(R.id.bm);
            viewBinderBuilder.mediaId(R.id.bk);
            viewBinderBuilder.callToActionId(R.id.bn);
            AdViewBinder viewBinder = viewBinderBuilder.build();
            Intrinsics.checkExpressionValueIsNotNull(viewBinder, "AdViewBinder.Builder(lay\u2026                 .build()");
            try {
                View adView = nativeAd.createAdView(adActivity, viewBinder);
                // For the "fb_native_banner" type, taps on the title go through AdClickListener,
                // which asks for confirmation before clicking the call-to-action view.
                if (Intrinsics.areEqual(nativeAd.getAdType(), "fb_native_banner")) {
                    TextView titleView = adView.findViewById(R.id.bm);
                    TextView ctaView = adView.findViewById(R.id.bn);
                    titleView.setOnClickListener(new AdClickListener(adActivity, ctaView));
                }
                if (adView == null) {
                    return;
                }
                // Old views are removed first, so repeated resumes replace the ad rather than
                // stack ads. The show events are logged only after the view is attached and
                // visible. A null container raises a NullPointerException that the surrounding
                // catch absorbs, so nothing is shown.
                LinearLayout linearLayout = adActivity.adContainer;
                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                    LinearLayout linearLayout2 = adActivity.adContainer;
                    if (linearLayout2 != null) {
                        linearLayout2.addView(adView);
                        LinearLayout linearLayout3 = adActivity.adContainer;
                        if (linearLayout3 != null) {
                            linearLayout3.setVisibility(View.VISIBLE);
                            AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_adshow", null);
                            AdEventTracker.getInstance().trackEvent(nativeAd, "ad_videopage_adshow");
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                return;
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout container = this.adContainer;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        try {
            AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_come", null);
            // Ad-free users get only the close event and no load request.
            if (!getUserPreferences().isAdFree()) {
                AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_ad_open", null);
                // slot list is built but not passed on
                ArrayList slots = new ArrayList<>();
                slots.add("adm_h");
                slots.add("adm_m");
                slots.add("mp");
                slots.add("adm");
                // Without a connection no load is requested, and the container stays hidden.
                if (StorageNetworkUtils.isNetworkConnected(BrowserApp.Companion.getAppContext())) {
                    requestAd();
                    AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_with_network", null);
                } else {
                    AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_with_no_network", null);
                }

            } else {
                AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_ad_close", null);
            }
        } catch (Exception e) {
            requestAd();
        }


    }

    /**
     * Starts a load for slot "slot_files_ad" with arguments 2 and 1000L, then marks the loader for
     * that slot active. The loader is looked up by slot name on each call, including inside the
     * callback.
     */
    private final void requestAd() {

        // 刷新广告
        AdLoader.get("slot_files_ad", this).loadAd(this, 2, 1000L, new AdListener() {
            @Override
            public void onAdLoaded() {
                // The callback can fire after the user has left. The ad is taken and shown only
                // while the activity is in the foreground.
                if (NewSettingsActivity.this.isInForeground()) {
                    AdLoader adLoader = AdLoader.get("slot_files_ad", NewSettingsActivity.this);
                    Intrinsics.checkExpressionValueIsNotNull(adLoader, "FuseAdLoader.get(Constan\u2026this@NewSettingsActivity)");
                    NativeAd nativeAd = adLoader.getAd();
                    NewSettingsActivity.showAd(NewSettingsActivity.this, nativeAd);

                }
            }

        });
        AdLoader.get("slot_files_ad", this).setActive(true);

    }

    /**
     * Calls findViewById only when the cache has no entry for the id, then stores the result. A
     * lookup that returns null is stored too, but it reads as a miss next time, so it is retried.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((DaggerAppComponent) BrowserHelpersKt.getAppComponent(this)).injectNewSettingsActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        ((Toolbar) findCachedView(R.id.pb)).setTitle(R.string.me);
        // Binding happens after setContentView, so the annotated views can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findCachedView(R.id.pb));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
