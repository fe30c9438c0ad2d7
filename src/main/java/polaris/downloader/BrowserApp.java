/*
 * Application class that sets up process-wide state at startup: static references to itself and
 * its context, the dependency component, the locale, analytics, remote config, the ad SDK, a
 * global RxJava error handler and several one-shot jobs. attachBaseContext runs first and wraps
 * the base context with the chosen locale. onCreate then builds the component before anything
 * reads appComponent, because requireAppComponent and the lazy applicationComponent both throw
 * while it is null. The bundled bookmark import runs on a private single-thread scheduler. The
 * Companion gives static access to the same state.
 */
package polaris.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

import io.reactivex.Single;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.config.BuildInfo;
import polaris.downloader.config.BuildType;
import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.bookmark.Bookmark;
import polaris.downloader.component.AppComponent;
import polaris.downloader.component.AppModule;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.download.DefaultValues;
import polaris.downloader.extractor.ExtractorFactory;
import polaris.downloader.extractor.ExtractorRegistry;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.settings.AppSettings;
import polaris.downloader.utils.ActivityLifecycleHelper;
import polaris.downloader.utils.ProcessUtils;
import polaris.downloader.utils.RemoteConfigHelper;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.utils.ToastUtils;
import polaris.downloader.view.HomeDataManager;

import adsdk.core.AdConfig;
import adsdk.core.AdLoader;

public final class BrowserApp extends MultiDexApplication {

    /**
     * Set in onCreate and null before that, so getInstance, getApp and the Companion helpers
     * return null if called earlier.
     */
    public static BrowserApp instance;
    private static Context appContext;

    public static Locale defaultLocale;

    /**
     * Holder of static accessors. Its constructor takes a marker that it ignores, so null is
     * passed.
     */
    public static final Companion companion = new Companion(null);
    /**
     * A single background thread for the bookmark import, created in onCreate, so work placed on
     * it runs in submission order.
     */
    private io.reactivex.Scheduler ioScheduler;

    private BookmarkStore bookmarks;
    private UserPreferences preferences;
    private AppSettings appSettings;
    private BuildInfo buildConfig;
    /**
     * Evaluated on the first getValue only. It then reads the static appComponent, which must
     * already be built by onCreate or the read throws.
     */
    private final Lazy appComponentLazy = kotlin.LazyKt.lazy(AppComponentProvider.INSTANCE);

    public static final Locale getDefaultLocale() {
        return defaultLocale;
    }

    public static final BrowserApp getInstance() {
        return instance;
    }

    public static final Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the component built in onCreate. While that is still null, this throws instead of
     * returning null, so callers never receive a missing component.
     */
    public static final AppComponent requireAppComponent() {
        AppComponent component = appComponent;
        if (component == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appComponent");
            throw null;
        }
        return component;
    }

    public static final BrowserApp getApp() {
        return instance;
    }

    public static final Context getGlobalContext() {
        return appContext;
    }

    public static final Context getContext() {
        return appContext;
    }


    /**
     * Written once in onCreate. It is read by requireAppComponent and by the Companion, and
     * through the Companion by the lazy applicationComponent.
     */
    public static AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        // The static references are set before the component is built, so code run during
        // injection or the later setup can already reach the instance and the context.
        instance = this;
        appContext = this;
        this.ioScheduler = io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());

        // The module gets this application and a release build type. build() must finish before
        // the injection call and before anything reads appComponent.
        DaggerAppComponent.Builder componentBuilder = DaggerAppComponent.builder();
        componentBuilder.appModule(new AppModule(this, new BuildInfo(BuildType.RELEASE)));
        appComponent = componentBuilder.build();
        ((DaggerAppComponent) BrowserHelpersKt.getAppComponent(this)).injectBrowserApp(this);

        // An exception in any of these SDK and remote-config steps is caught, and the rest of the
        // block is skipped; startup then continues without them.
        try {
            FirebaseApp.initializeApp(this);
            AnalyticsTracker.getInstance();

            RemoteConfigHelper.initRemoteConfig();

            AdConfig.Builder adConfigBuilder = new AdConfig.Builder();
            adConfigBuilder.setAppKey("YOUR_APP_KEY");
            adConfigBuilder.setAdmobAppId("YOUR_ADMOB_APP_ID");

            AdLoader.init(new AdConfigProvider(this), this, adConfigBuilder.build());

            // WebView.setDataDirectorySuffix exists from API 28. A process whose name differs from
            // the expected main process gets its own name as the suffix, so processes do not share
            // one WebView data directory.
            if (Build.VERSION.SDK_INT >= 28) {
                String processName = ProcessUtils.getProcessName(this);
                // Check if process is main process
                if (!"nova.all.video.downloader".equals(processName)) {
                    // Use a different data directory for this process
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {}

        // Installed before the import below is subscribed. An error that RxJava cannot deliver to
        // a subscriber goes to ErrorIgnorer, which drops it, instead of to RxJava's default
        // handling.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(ErrorIgnorer.INSTANCE);
        UserPreferences preferences = this.preferences;
        // Runs only when preferences are set and ask for an import. A null bookmark store at this
        // point ends startup with a NullPointerException.
        if (preferences != null && preferences.shouldImportBookmarks()) {
            BookmarkStore bookmarkStore = this.bookmarks;
            if (bookmarkStore == null) {
                throw null;
            }

            // Wraps the store's count(), so the callable below reports how many bookmarks are
            // already stored.
            BookmarkCountFunction bookmarkCountFunction = new BookmarkCountFunction(bookmarkStore);

            // import the bundled bookmarks only when the store is still empty
            Single.fromCallable(new FunctionCallable(bookmarkCountFunction)).filter(ZeroCountPredicate.INSTANCE)
                    .map(new io.reactivex.functions.Function() {
                        // Reached only when the count was 0. Otherwise the filter turns the Single
                        // into an empty Maybe and this map never runs.
                        @Override
                        public final Object apply(Object it) {
                            Context context = BrowserApp.this;
                            List<Bookmark> bookmarkList = new ArrayList<>();
                            BufferedReader reader = null;
                            InputStream inputStream = null;

                            try {
                                inputStream = context.getResources().openRawResource(nova.all.video.downloader.R.raw.a);
                                reader = new BufferedReader(new InputStreamReader(inputStream));
                                String line;
                                // Each line of the raw resource is one JSON object with folder,
                                // url, title and order fields. A line that fails to parse is
                                // logged and skipped, so one bad line does not lose the others.
                                while((line = reader.readLine()) != null) {
                                    try {
                                        JSONObject json = new JSONObject(line);
                                        String folder = json.getString("folder");
                                        bookmarkList.add(new Bookmark(json.getString("url"), json.getString("title"), json.getInt("order"), BrowserHelpersKt.toFolderItem(folder)));
                                    } catch (JSONException e) {
                                        Log.e("BookmarkExporter", "Can't parse line " + line, e);
                                    }
                                }
                            } catch (IOException e) {
                                // A read error stops reading, but bookmarks parsed up to that
                                // point are still passed to importBookmarks below.
                                Log.e("BookmarkExporter", "Error reading the bookmarks file", e);
                            } finally {
                                // Both are closed even after a failure. reader may still be null
                                // if opening the resource failed.
                                ToastUtils.closeQuietly(reader);
                                ToastUtils.closeQuietly(inputStream);
                            }

                            BookmarkStore store = BrowserApp.this.getBookmarks();
                            return store != null ? store.importBookmarks(bookmarkList) : null;
                        }
                    }).subscribeOn(this.ioScheduler).subscribe();
            // These flags are written right after subscribing, on the calling thread, without
            // waiting for the import to finish or checking whether it ran.
            UserPreferences prefs = this.preferences;
            if (prefs != null) {
                prefs.setBookmarkImportPending(false);
            }

            prefs = this.preferences;
            if (prefs != null) {
                prefs.setLastSyncTime(System.currentTimeMillis());
            }
        }

        BuildInfo buildInfo = this.buildConfig;
        // Remote WebView debugging is turned on only when the build info reports a debug build.
        // With no build info set, it stays off.
        if ((buildInfo != null ? buildInfo.getBuildType() : null) == BuildType.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Keeps the most recently resumed activity behind a weak reference, so the reference does
        // not hold on to a finished activity. Each destroyed activity is handed to the helper's
        // cleanup.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleHelper.Callbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                ActivityLifecycleHelper.resumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityLifecycleHelper.cleanUp(activity, BrowserApp.this);
            }
        });
        HomeDataManager.getInstance().init();
        ExtractorRegistry.registerAll(ExtractorFactory.getInstance());
        UserPreferences updatePrefs = this.preferences;
        // Runs when there are no preferences or when they ask for update checks. A missing
        // last-check time ends in a NullPointerException.
        if (updatePrefs == null || updatePrefs.shouldCheckUpdates()) {
            // The limit of 86400000 ms is 24 hours. With a last check at 1,000 and now at
            // 86,401,000, the difference is exactly 86,400,000, so the update flag is cleared; one
            // millisecond earlier it is left as it was.
            long now = System.currentTimeMillis();
            updatePrefs = this.preferences;
            Long lastCheckTime = null;
            if (updatePrefs != null) {
                lastCheckTime = updatePrefs.getLastCheckTime();
            }

            if (lastCheckTime == null) {
                Intrinsics.throwNpe();
            }

            // one day has passed since the last check
            if (now - lastCheckTime >= 86400000L) {
                updatePrefs = this.preferences;
                if (updatePrefs != null) {
                    updatePrefs.setNeedsUpdateCheck(false);
                }
            }
        }

        BrowserApp app = instance;
        // isPreferencesReady never returns null, so ready is null only if instance is unset;
        // instance was set at the top of onCreate.
        Boolean ready = app != null ? app.isPreferencesReady() : null;
        if (ready == null) {
            Intrinsics.throwNpe();
        }

        // When preferences are not ready and a network is available, the home native ad slot
        // starts loading early and the main activity's settings are fetched.
        if (!ready && StorageNetworkUtils.isNetworkConnected(instance)) {
            AdLoader.get("slot_home_native", this).load(this);
            MainActivity.companion.getSettings(this);
        }

        // Both slots are enabled on every start, whether or not the early load above ran.
        AdLoader.get("slot_home_native", this).setEnabled(true);
        AdLoader.get("slot_download_page_ad", this).setEnabled(true);

        // The keep-alive job is scheduled once here; from then on it reschedules itself when
        // stopped.
        polaris.downloader.keepalive.KeepJobService.schedule(this);
    }

    /**
     * The first call runs AppComponentProvider, which returns the static appComponent. The Lazy
     * keeps that result for later calls.
     */
    public final AppComponent getApplicationComponent() {
        Lazy lazy = this.appComponentLazy;
        return (AppComponent) lazy.getValue();
    }

    public final AppComponent getAppComponent() {
        return getApplicationComponent();
    }

    public final BookmarkStore getBookmarks() {
        return this.bookmarks;
    }

    public final void setBookmarkStore(BookmarkStore bookmarks) {
        this.bookmarks = bookmarks;
    }

    public final UserPreferences getPreferences() {
        return this.preferences;
    }

    public final void setUserPreferences(UserPreferences preferences) {
        this.preferences = preferences;
    }

    public final AppSettings getAppSettings() {
        return this.appSettings;
    }

    public final void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    public final void setBuildInfo(BuildInfo buildConfig) {
        this.buildConfig = buildConfig;
    }

    /**
     * Returns false when no preferences have been set, so callers need not check for null.
     */
    public final boolean isPreferencesReady() {
        UserPreferences prefs = this.preferences;
        return prefs != null && prefs.isReady();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale selectedLocale;
        // Language index 0 means follow the system locale. Any other index selects that entry of
        // the supported locales list; for example, index 2 gives supportedLocales.get(2).
        if (ToastUtils.getInstance(this).getLanguageIndex() == 0) {
            selectedLocale = ToastUtils.getSystemLocale();
        } else {
            List<Locale> locales = DefaultValues.supportedLocales;
            selectedLocale = locales.get(ToastUtils.getInstance(this).getLanguageIndex());
        }

        Locale locale = selectedLocale;
        if (locale != null) {
            ToastUtils.setLocale(this, locale);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate. defaultLocale must be recorded here first, because the next lines
        // read it through getDefaultLocale when the index is 0.
        defaultLocale = ToastUtils.getSystemLocale();
        ToastUtils util = ToastUtils.getInstance(base);
        Locale locale = util.getLanguageIndex() == 0 ? getDefaultLocale() : DefaultValues.supportedLocales.get(ToastUtils.getInstance(base).getLanguageIndex());
        // The base context is passed through ToastUtils.setLocale with the chosen locale before it
        // is attached.
        super.attachBaseContext(ToastUtils.setLocale(base, locale));
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public static final Locale getDefaultLocale() {
            return BrowserApp.getDefaultLocale();
        }

        public static final BrowserApp getInstance() {
            return BrowserApp.getInstance();
        }

        public static final Context getAppContext() {
            return BrowserApp.getAppContext();
        }

        public static final Context getContext() {
            return BrowserApp.getAppContext();
        }

        /**
         * Returns null when the application instance is not yet set or no preferences have been
         * set.
         */
        public static final UserPreferences getPreferences() {
            BrowserApp app = BrowserApp.getInstance();
            return app != null ? app.getPreferences() : null;
        }

        /**
         * Makes the same check as requireAppComponent. AppComponentProvider calls this, so the
         * lazy component fails the same way before onCreate.
         */
        public static final AppComponent getAppComponent() {
            AppComponent appComponent = BrowserApp.appComponent;
            if (appComponent == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appComponent");
                throw null;
            }

            return appComponent;
        }

    }

    /**
     * Holds the Kotlin property reference for applicationComponent, the property backed by
     * appComponentLazy.
     */
    static final KProperty[] delegatedProperties;

    static {
        PropertyReference1Impl propertyReference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BrowserApp.class), "applicationComponent", "getApplicationComponent()Lpolaris/downloader/di/AppComponent;");
        Reflection.property1(propertyReference);
        delegatedProperties = new KProperty[]{propertyReference};
        // Runs once when the class loads, turning off AppCompat's loading of vector drawables from
        // resources.
        VectorEnabledTintResources.setCompatVectorFromResourcesEnabled(false);
    }
}
