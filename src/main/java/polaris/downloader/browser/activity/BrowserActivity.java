/*
 * Runs one browser window. It injects its services, restores the saved tabs unless incognito,
 * opens the tab an intent asks for, and shows the home view over the tab area while the shown tab
 * is on the home page. Tabs live in a TabsManager, and every path that adds, switches or closes a
 * tab goes through newTab, showTab and updateTabCount, so the container and the count follow the
 * manager. The static fields point at whichever window was created or resumed last, and other
 * screens reach the browser through them. The dialogShowing flag keeps at most one download dialog
 * open, and each dialog's dismiss callback clears it.
 */
package polaris.downloader.browser.activity;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import adsdk.core.AdLoader;
import adsdk.core.AdViewBinder;
import adsdk.core.NativeAd;

import androidx.lifecycle.Lifecycle;

import com.anthonycr.grant.PermissionsManager;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function0;

import nova.all.video.downloader.R;

import polaris.downloader.database.bookmark.Bookmark;
import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.dialog.DialogButton;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.dialog.OnloadDownloadDialog;
import polaris.downloader.dialog.SniffDownloadDialog;
import polaris.downloader.dialog.mode.DialogShowMode;
import polaris.downloader.download.Request;
import polaris.downloader.download.StorageChecker;
import polaris.downloader.extract.model.Stream;
import polaris.downloader.billing.BillingManager;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.home.shortcut.ShortcutStore;
import polaris.downloader.home.view.HomeView;
import polaris.downloader.task.home.HomeTaskLoader;
import polaris.downloader.view.HomeDataManager;
import polaris.downloader.page.parser.DownloadPolicy;
import polaris.downloader.page.request.RequestHelper;
import polaris.downloader.page.task.TaskHandler;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.routing.PageViewFactory;
import polaris.downloader.routing.Router;
import polaris.downloader.search.DownloadOptions;
import polaris.downloader.search.SearchRouter;
import polaris.downloader.search.engine.DialItem;
import polaris.downloader.settings.AppSettings;
import polaris.downloader.utils.TorProxyController;
import polaris.downloader.utils.UrlUtils;
import polaris.downloader.view.BrowserTab;
import polaris.downloader.view.DownloadPageView;
import polaris.downloader.view.HomePageInitializer;
import polaris.downloader.view.LightningView;
import polaris.downloader.view.LoadUrlAction;
import polaris.downloader.view.SearchView;
import polaris.downloader.view.WebViewCallback;
import polaris.downloader.view.WebViewDialogCallback;

/**
 * The browser window: the address bar, the tabs and their web views, find in page, and the saved
 * session. MainActivity and IncognitoActivity are its two kinds.
 */
public abstract class BrowserActivity extends ThemableBrowserActivity
        implements polaris.downloader.webchrome.WebViewCallback, View.OnClickListener {

    /** Told when the videos found on the shown page change. */
    public interface TabCallback extends LightningView.ActivityCallback {
    }

    /** What the single-stream download dialog reports back. */
    public interface SniffDialogListener extends SniffDownloadDialog.DownloadListener2 {
        void onDownload(int index, String url);

        void onDialogDismissed();
    }

    /** What the several-streams download dialog reports back. */
    public interface BrowserDialogListener extends OnloadDownloadDialog.SelectionListener {
        void onSelectionAction(Stream stream, String name);

        void onDismiss();
    }

    /**
     * Holds only a static lookup of the current window; the private constructor keeps it from
     * being instantiated.
     */
    public static final class Companion {
        private Companion() {
        }

        public static BrowserActivity getInstance() {
            return instance;
        }
    }

    /**
     * Name of the file under getFilesDir() that saveSession writes, restoreSession reads and
     * wipeData deletes; SESSION_TABS is the key of the tab-state list inside the stored Bundle.
     */
    private static final String SESSION_FILE = "SAVED_TABS.parcel";
    private static final String SESSION_TABS = "TABS";

    /**
     * Set by makeCurrent on every create and resume. It is cleared in onDestroy only while it
     * still points at the window being destroyed, so closing one window never unregisters another
     * window that became current after it.
     */
    private static BrowserActivity instance;

    private HomeView homeView;

    /**
     * All four are set to the same window by makeCurrent; the bookmarks page, for one, reaches the
     * browser through browserController and currentCallback.
     */
    public static polaris.downloader.webchrome.WebViewCallback activeCallback;
    public static polaris.downloader.webchrome.WebViewCallback currentCallback;
    public static BrowserActivity browserController;
    public static BrowserActivity downloadHelper;

    // Filled by DaggerAppComponent.injectBrowserActivity.
    public BookmarkStore bookmarkStore;
    public HistoryRepository historyRepository;
    public Router router;
    public DownloadOptions downloadOptions;
    public InputMethodManager inputMethodManager;
    public ClipboardManager clipboardManager;
    public NotificationManager notificationManager;
    public Scheduler ioScheduler;
    public Scheduler mainScheduler;
    public PageViewFactory pageViewFactory;
    public DownloadPolicy downloadPolicy;
    public TaskHandler taskHandler;
    public RequestHelper requestHelper;
    public DownloadPageView downloadPageView;
    public HomePageInitializer homePageInitializer;
    public Handler handler;
    public TorProxyController torProxyController;
    public AppSettings appSettings;

    /**
     * The activity keeps no tab list of its own; every question about tabs and the current index
     * goes through this manager.
     */
    private final TabsManager tabsManager = new TabsManager();
    private final TabCallback tabCallback = new TabCallback() {
        @Override
        public void onVideoInfoChanged(boolean hasVideo) {
            // The streams found on the shown page are offered at once, in one dialog at a time.
            LightningView tab = tabsManager.getCurrentTab();
            // The dialog opens only when a video was just found, no dialog is already open and the
            // current tab still has video info. The flag is set before show, so a second report
            // while the dialog is up is ignored until onDismiss clears it.
            if (hasVideo && !dialogShowing && tab != null && tab.getVideoInfo() != null) {
                dialogShowing = true;
                OnloadDownloadDialog dialog = new OnloadDownloadDialog(BrowserActivity.this, tab.getVideoInfo());
                dialog.setListener(browserDialogListener);
                dialog.show();
            }
        }
    };
    /** The single-stream dialog's choice: the stream at index of the shown page's video, under the name given. */
    final SniffDialogListener sniffDialogListener = new SniffDialogListener() {
        @Override
        public void onDownload(int index, String url) {
            // index is a position in the current tab's stream list, which is read again at the
            // moment of the choice; the second argument goes on as the download's name.
            downloadStream(tabsManager.getCurrentTab().getVideoInfo().getStreams().get(index), url);
        }

        @Override
        public void onDialogDismissed() {
            // Clearing the flag lets the next found video or the next download button click open a
            // dialog again.
            dialogShowing = false;
        }
    };
    /** The several-streams dialog's choices, one stream and its name at a time. */
    final BrowserDialogListener browserDialogListener = new BrowserDialogListener() {
        @Override
        public void onSelectionAction(Stream stream, String name) {
            downloadStream(stream, name);
        }

        @Override
        public void onDismiss() {
            dialogShowing = false;
        }
    };
    private SearchView searchView;
    private FrameLayout tabContainer;
    private TextView tabCountView;
    private SearchRouter findInPage;
    /**
     * True while a download dialog from this window is open; the dialogs' dismiss callbacks and
     * setDialogShowing reset it.
     */
    private boolean dialogShowing;
    /**
     * The last ad handed in through setNativeAd; showNativeAd builds the ad view from it.
     */
    private NativeAd nativeAd;

    /**
     * When true, no history entries or favicons are written and the saved session is not restored
     * at start.
     */
    protected abstract boolean isIncognito();

    /**
     * Subscribed on ioScheduler from both onCreate and onResume, without waiting for it to finish.
     */
    public abstract Completable applyCookiePolicy();

    public abstract void onLinkClicked(String text, String url);

    public abstract void handleBack();

    public abstract View getCachedView(int id);

    public static BrowserActivity getInstance() {
        return instance;
    }

    /**
     * Unlike getInstance, this fails at once with IllegalStateException when no window is
     * registered, for callers that cannot go on without one.
     */
    public static BrowserActivity requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("no browser window");
        }
        return instance;
    }

    public static BrowserActivity getActivity() {
        return instance;
    }

    static SearchRouter getRouter(BrowserActivity activity) {
        // Hands out the current tab as a SearchRouter, or null when the window has no tab.
        return activity.tabsManager.getCurrentTab();
    }

    static void setFindInPage(BrowserActivity activity, SearchRouter findInPage) {
        activity.findInPage = findInPage;
    }

    static void setDialogShowing(BrowserActivity activity, boolean dialogShowing) {
        activity.dialogShowing = dialogShowing;
    }

    static void setNativeAd(BrowserActivity activity, NativeAd nativeAd) {
        // The ad is drawn as soon as it is stored, so an ad that arrives after onCreate still
        // appears.
        activity.nativeAd = nativeAd;
        activity.showNativeAd();
    }

    /** The stored native ad, bound to layout cw in the home view's ad container; a banner's click text asks first. */
    private void showNativeAd() {
        // Nothing is drawn until an ad has been stored.
        if (nativeAd == null) {
            return;
        }
        AdViewBinder binder = new AdViewBinder.Builder(R.layout.cw).titleId(R.id.bv).textId(R.id.bu).iconImageId(R.id.bp)
                .clickTextId(R.id.bm).mainMediaId(R.id.bk).callToActionId(R.id.bn).build();
        View adView = nativeAd.getAdView(this, binder);
        // getAdView may return null; the container then keeps whatever it showed before.
        if (adView != null) {
            // Only for this ad type does the click-text view get a ConfirmClickListener, which is
            // handed the call-to-action view.
            if ("fb_native_banner".equals(nativeAd.getAdType())) {
                adView.findViewById(R.id.bm).setOnClickListener(new ConfirmClickListener(this, (TextView) adView.findViewById(R.id.bn)));
            }
            ViewGroup container = (ViewGroup) findViewById(R.id.kh);
            // The container is emptied first, so a second ad replaces the first instead of
            // stacking below it; the container is made visible only once an ad view exists.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((polaris.downloader.BrowserApp) getApplication()).getApplicationComponent().injectBrowserActivity(this);
        // The layout has to be set before the findViewById calls that follow.
        setContentView(R.layout.activity_browser);
        // Registers this window in the statics as soon as its content is set.
        makeCurrent();
        AdLoader.get("slot_home_native", this).loadAd(this, 2, 1000L, new NativeAdLoader(this));
        // A new billing manager is made on each create, and it restores purchases and loads prices
        // every time.
        BillingManager billingManager = new BillingManager(this);
        billingManager.restorePurchases();
        billingManager.loadSkuPrice();
        tabContainer = (FrameLayout) findViewById(R.id.tab_content);
        homeView = (HomeView) findViewById(R.id.home_view);
        homeView.setBrowser(this);
        // The home view is bound at once to the home data already held by HomeDataManager;
        // onHomeDataUpdated can bind it again later.
        homeView.bindData(HomeDataManager.getInstance().getHomeData());
        tabCountView = (TextView) findViewById(R.id.tabs_count);
        tabCountView.setOnClickListener(v -> openFilesHub());
        findViewById(R.id.download_button).setOnClickListener(v -> onDownloadButtonClick());
        // no action bar and no menu key: the address bar's menu button shows the options menu
        findViewById(R.id.menu_button).setOnClickListener(v -> DialogHelper.showPopupMenu(this, v, R.menu.browser, this::onOptionsItemSelected));
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // IME actions arrive with event set to null, so the key code is checked only for a
                // real key event; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchTheWeb(view.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // The policy runs on ioScheduler and is not awaited, so the tabs below may be created
        // before it completes.
        applyCookiePolicy().subscribeOn(ioScheduler).subscribe();
        // An incognito window never opens the saved tabs.
        if (!isIncognito()) {
            restoreSession();
        }
        // The intent is handled after the restore, so its tab is added last and, being opened in
        // front, becomes current. For example, with three saved tabs the intent's tab gets index
        // 3.
        handleIntent(getIntent());
        // A home-page tab is made only when neither the session nor the intent produced a tab.
        if (tabsManager.size() == 0) {
            newTab(homePageInitializer, true);
        }
    }

    private void makeCurrent() {
        instance = this;
        activeCallback = this;
        currentCallback = this;
        browserController = this;
        downloadHelper = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns; no tab is opened from the new intent here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        makeCurrent();
        // another window (incognito) may have changed the shared cookie manager
        applyCookiePolicy().subscribeOn(ioScheduler).subscribe();
        // The proxy is applied and its dialog offered on every resume, after the cookie policy has
        // been started.
        torProxyController.applyProxy(this);
        torProxyController.showTorDialog(this);
        // the history may have changed elsewhere (the files hub) while the home page was hidden behind
        if (homeView.getVisibility() == View.VISIBLE) {
            showHome(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Every tab is destroyed before the activity's own teardown runs.
        tabsManager.closeAll();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The storage request of a download is answered through the permissions helper. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions helper is told first; the platform's default handling runs after it.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu resource also backs the popup that the menu button shows.
        getMenuInflater().inflate(R.menu.browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** Find in page asks for the text and hands it to the find bar. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.find_in_page) {
            // The typed text goes to a SearchQueryListener that holds this window.
            DialogHelper.show(this, R.string.find_in_page, R.string.find_in_page, null, R.string.bp, new SearchQueryListener(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        LightningView tab = tabsManager.getCurrentTab();
        // Web history goes back first. Only when the tab has no history, or there is no tab at
        // all, does the subclass decide what back does.
        if (tab != null && tab.getWebView().canGoBack()) {
            tab.getWebView().goBack();
        } else {
            handleBack();
        }
    }

    /** A VIEW intent's URL opens in a new tab; a file URL asks first. */
    public void handleIntent(Intent intent) {
        // Only VIEW intents that carry a data URL open anything; other intents, and a null intent,
        // are ignored.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getDataString() == null) {
            return;
        }
        String url = intent.getDataString();
        // File URLs go through a WebViewDialogCallback that also gets the home page initializer;
        // every other URL loads directly.
        if (url.startsWith("file://")) {
            newTab(new WebViewDialogCallback(url, this, homePageInitializer), true);
        } else {
            newTab(new LoadUrlAction(url), true);
        }
    }

    /** Loads what was typed in the address bar: a URL as it is, other text as a search. */
    public void searchTheWeb(String text) {
        // Blank or whitespace-only text is dropped; router.route turns the rest into the URL to
        // load.
        if (text.trim().length() == 0) {
            return;
        }
        loadUrl(router.route(text));
    }

    public void loadUrl(String text, String url) {
        searchView.setText(text);
        loadUrl(url);
    }

    public void loadUrl(String url) {
        // The home view is hidden before loading, so the page is not covered.
        closeHome();
        LightningView tab = tabsManager.getCurrentTab();
        // With no tab yet, the URL opens in a new front tab rather than being dropped.
        if (tab == null) {
            newTab(new LoadUrlAction(url), true);
        } else {
            tab.loadUrl(url);
        }
    }

    public void openUrl(DialogShowMode mode, String url) {
        // Only FOREGROUND opens the tab in front; BACKGROUND adds it after the others without
        // switching to it.
        newTab(new LoadUrlAction(url), mode == DialogShowMode.FOREGROUND);
        // asked from another screen (settings, files hub) in the foreground: the window comes to the front
        if (mode == DialogShowMode.FOREGROUND && !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            // REORDER_TO_FRONT brings the running instance of this window forward instead of
            // starting a second one.
            startActivity(new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /**
     * openTab, startDownload, both openInNewTab forms, showDialog and showUrl all reduce to
     * openUrl; openInNewTab(title, url) always opens in front.
     */
    public void openTab(DialogShowMode mode, String url) {
        openUrl(mode, url);
    }

    public void startDownload(DialogShowMode mode, String url) {
        openUrl(mode, url);
    }

    public void openInNewTab(String title, String url) {
        openUrl(DialogShowMode.FOREGROUND, url);
    }

    @Override
    public void openInNewTab(DialogShowMode mode, String url) {
        openUrl(mode, url);
    }

    @Override
    public void showDialog(DialogShowMode mode, String url) {
        openUrl(mode, url);
    }

    @Override
    public void showUrl(String url, boolean background) {
        // background true maps to BACKGROUND and false to FOREGROUND.
        openUrl(background ? DialogShowMode.BACKGROUND : DialogShowMode.FOREGROUND, url);
    }

    private LightningView newTab(WebViewCallback initializer, boolean inFront) {
        // The new tab is drawn, and the home view updated, only when the manager made it current.
        // A background tab only raises the count, for example from 2 to 3, while the shown tab
        // stays.
        LightningView tab = tabsManager.newTab(this, initializer, tabCallback, inFront);
        if (tabsManager.getCurrentTab() == tab) {
            showTab(tab);
            // The home view shows only for a tab started by a HomePageInitializer; any other
            // initializer hides it.
            showHome(initializer instanceof HomePageInitializer);
        }
        updateTabCount();
        return tab;
    }

    /** The download button: the shown page's video in the quality picker; with none, the offer to report the page. */
    private void onDownloadButtonClick() {
        LightningView tab = tabsManager.getCurrentTab();
        // With video on the current tab the picker opens unless a dialog is already up; the flag
        // is set before show, so a double tap opens only one picker.
        if (tab != null && tab.hasVideo()) {
            if (!dialogShowing) {
                dialogShowing = true;
                SniffDownloadDialog dialog = new SniffDownloadDialog(this);
                dialog.showVideoInfo(tab.getVideoInfo());
                dialog.setDownloadListener(sniffDialogListener);
                dialog.show();
            }
        } else {
            // The report button carries the current tab's URL, or null when there is no tab; the
            // other button and the dismiss both run EmptyAction.
            DialogHelper.showDialog(this, R.string.report_title, R.string.report_message, null,
                    new DialogButton(null, 0, R.string.report, false, new DownloadReportClick(tab != null ? tab.getUrl() : null), 11),
                    new DialogButton(null, 0, R.string.b6, false, EmptyAction.INSTANCE, 11), EmptyAction.INSTANCE, 8);
        }
    }

    /** The download engine saves the stream's URL under name in the download folder. */
    private void downloadStream(Stream stream, String name) {
        // The request takes the stream itself as its listener and the stream's media type as its
        // MIME type. StorageChecker gets the URL, the bitrate and the chosen name, and it receives
        // the name twice.
        Request request = new Request(Uri.parse(stream.getUrl()));
        request.setListener(stream);
        request.setMimeType(stream.getMediaType());
        new StorageChecker(this, request, stream.getUrl(), null, null, stream.getBitrate(), name, false, name).start();
    }

    private void showTab(LightningView tab) {
        // The container holds at most one web view: the old one is removed before the new one is
        // added, and a null tab leaves the container empty.
        tabContainer.removeAllViews();
        if (tab != null) {
            WebView webView = tab.getWebView();
            // A view can have only one parent, and adding one that is still attached elsewhere
            // throws IllegalStateException, so it is detached first.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            tabContainer.addView(webView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** The home view shows or hides; each time it comes into view it loads the recent history again. */
    private void showHome(boolean home) {
        homeView.setVisibility(home ? View.VISIBLE : View.GONE);
        if (home) {
            // A new HomeTaskLoader is started on every show and never on a hide.
            new HomeTaskLoader().execute();
        }
    }

    private void updateTabCount() {
        tabCountView.setText(String.valueOf(tabsManager.size()));
    }

    /** The files hub (downloads, bookmarks, history); its back-to-tabs item shows the tab count. */
    public void openFilesHub() {
        // The current tab count goes along as the TABS_NUMB extra.
        startActivity(new Intent(this, FilesActivity.class).putExtra("TABS_NUMB", tabsManager.size()));
    }

    /** The speed dials and the recent history are ready: the home page shows them. */
    public void onHomeDataUpdated(ShortcutStore homeData) {
        homeView.bindData(homeData);
    }

    /** The speed dials changed: the home page's grid shows them. */
    public void onShortcutsUpdated(ShortcutStore homeData) {
        homeView.bindShortcuts(homeData);
    }

    public void closeHome() {
        homeView.setVisibility(View.GONE);
    }

    public void updateSpeedDial() {
        // "Done" on the edit mask (the address bar is off while the window edits) ends edit mode
        if (homeView.isEditing() && !searchView.isEnabled()) {
            homeView.endEditing();
        }
        // The grid is laid out again whether or not editing ended.
        homeView.requestLayout();
    }

    /** Adds a speed dial the way an intent with these extras would. */
    public void addShortcut(String title, String url) {
        homeView.handleIntent(new Intent().putExtra("url", url).putExtra("title", title));
    }

    /** While the speed dials are edited, the address bar takes no input. */
    public void setEditMode(boolean editMode) {
        searchView.setEnabled(!editMode);
    }

    public HomeView getHomeView() {
        return homeView;
    }

    public TabsManager getTabsManager() {
        return tabsManager;
    }

    public UserPreferences getUserPreferences() {
        return getSettings();
    }

    public UserPreferences getPreferences() {
        return getSettings();
    }

    public Handler getUiHandler() {
        return handler;
    }

    public polaris.downloader.browser.fragment.BrowserFragment getBrowserFragment() {
        // Each call builds and injects a new fragment; nothing is cached, so two calls give two
        // instances.
        polaris.downloader.browser.fragment.BrowserFragment fragment = new polaris.downloader.browser.fragment.BrowserFragment();
        ((polaris.downloader.BrowserApp) getApplication()).getApplicationComponent().injectBrowserFragment(fragment);
        return fragment;
    }

    public void postAction(Function0 action) {
        // The action is queued on the injected handler and runs later, not inside this call.
        handler.post(new InvokeRunnable(action));
    }

    /** The language changed: the window is built again with it. */
    public void updateLanguage(Context context) {
        recreate();
    }

    /** Stores the tabs' state so that the next window opens them again. */
    public void saveSession() {
        // The tab states go into a Bundle under SESSION_TABS. The Bundle is flattened into a
        // Parcel, and the Parcel's bytes replace any earlier session file.
        Bundle session = new Bundle();
        session.putParcelableArrayList(SESSION_TABS, tabsManager.saveState());
        Parcel parcel = Parcel.obtain();
        try {
            session.writeToParcel(parcel, 0);
            FileOutputStream out = new FileOutputStream(new File(getFilesDir(), SESSION_FILE));
            try {
                // marshall yields the raw bytes that restoreSession feeds back through unmarshall.
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A write failure is only logged; the outer finally recycles the parcel on every path.
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    private void restoreSession() {
        File file = new File(getFilesDir(), SESSION_FILE);
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            // The whole file is read into one array sized by its length. The loop repeats read
            // because one call may return fewer bytes, and it stops at end of stream.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before the Bundle is read back.
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            // The app's class loader is passed so the classes inside the tab bundles can be
            // rebuilt.
            Bundle session = parcel.readBundle(getClassLoader());
            ArrayList<Bundle> tabs = session != null ? session.<Bundle>getParcelableArrayList(SESSION_TABS) : null;
            if (tabs != null) {
                for (Bundle tab : tabs) {
                    // Restored tabs are added behind, and the first one becomes current because
                    // the manager had none. For example, three saved tabs give current index 0,
                    // and the other two wait.
                    newTab(pageViewFactory.restore(tab), false);
                }
            }
        } catch (IOException e) {
            // An IOException can only come from the read, before any tab is added, so onCreate
            // then falls back to the home tab.
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    /** The panic trigger: history and web data go, the tabs close and nothing loads. */
    public void wipeData() {
        // The tabs close and the container and count are cleared first; the session file is then
        // deleted, so the next window restores none of them.
        tabsManager.closeAll();
        showTab(null);
        updateTabCount();
        new File(getFilesDir(), SESSION_FILE).delete();
        // Web data and history are cleared through the helper, with the history store and
        // ioScheduler.
        BrowserHelpersKt.clearWebViewData(this, historyRepository, ioScheduler);
    }

    /** Before the window goes to the back, its session is stored. */
    public void prepareExit() {
        saveSession();
    }

    /** Closes every tab and the window. */
    public void closeBrowser() {
        // The tabs are torn down the same way as in wipeData, and then the activity finishes; the
        // session file is left as it was.
        tabsManager.closeAll();
        showTab(null);
        updateTabCount();
        finish();
    }

    /** The find-in-page bar's buttons: next, previous, close. */
    @Override
    public void onClick(View view) {
        // Clicks have an effect only while a find is active; with findInPage null, never set or
        // already closed, they are ignored.
        if (findInPage == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.d1) {
            findInPage.findNext();
        } else if (id == R.id.d0) {
            findInPage.findPrevious();
        } else if (id == R.id.d2) {
            findInPage.clearMatches();
            // Dropping findInPage makes later clicks return at once until setFindInPage installs a
            // new one.
            findInPage = null;
            getCachedView(R.id.mg).setVisibility(View.GONE);
        }
    }

    // webchrome.WebViewCallback

    @Override
    public void onReceivedIcon(Bitmap icon, Drawable drawable) {
        // the shown page's icon becomes its site's favicon file, which the bookmark, history and speed-dial rows read
        LightningView tab = tabsManager.getCurrentTab();
        // The icon file is chosen from the current tab's URL, not from the page that sent the
        // icon; with no tab or no URL there is no file.
        File file = tab == null || tab.getUrl() == null ? null : ImageCache.fileHelper.getCacheFile(getApplication(), tab.getUrl());
        // Incognito windows never write favicons, and a null icon or a null file also skips the
        // write.
        if (isIncognito() || icon == null || file == null) {
            return;
        }
        // mkdirs creates the cache folder if it is missing; if that fails, the open below throws
        // an IOException, which is logged.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so a quality of 100 has no effect; try-with-resources closes the
            // stream on every path.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateWindow(Message msg) {
        // The page's new window becomes a new front tab with a NoOpAction, so nothing loads in it
        // on its own.
        LightningView tab = newTab(new polaris.downloader.view.NoOpAction(), true);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
        // The WebViewTransport in msg.obj receives that tab's WebView, and sendToTarget hands it
        // back to the opening page, which then loads its content into the new tab.
        transport.setWebView(tab.getWebView());
        msg.sendToTarget();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The custom view is dismissed at once, so full-screen content never takes over the
        // window.
        callback.onCustomViewHidden();
    }

    @Override
    public void onShowCustomViewOrientation(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation) {
        callback.onCustomViewHidden();
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Answering with null ends the page's file request with no file chosen, which the WebView
        // needs before the page can ask again.
        filePathCallback.onReceiveValue(null);
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
    }

    @Override
    public void setSearchEngine(DialItem searchEngine) {
    }

    @Override
    public void setTab(BrowserTab tab) {
    }

    @Override
    public void setFullscreen(boolean enable) {
    }

    @Override
    public void exitFullscreen() {
    }

    @Override
    public void removeTab(BrowserTab tab) {
    }

    @Override
    public void setNightMode(boolean enable) {
    }

    @Override
    public void addHistory(String title, String url) {
        // a page finished: the home view shows while the current tab is on the home page, which is no history
        LightningView tab = tabsManager.getCurrentTab();
        boolean home = UrlUtils.isHomePageUrl(url);
        // Only the current tab's finished URL changes the home view; a background tab that
        // finishes is ignored here.
        if (tab != null && url != null && url.equals(tab.getUrl())) {
            showHome(home);
        }
        if (!isIncognito() && !home) {
            // Nothing is stored for incognito windows or home URLs; the write runs on ioScheduler
            // without blocking.
            historyRepository.visitHistoryEntry(url, title).subscribeOn(ioScheduler).subscribe();
        }
    }

    @Override
    public void setTabIndex(int tabNumber) {
        // An index outside the tab list leaves the current tab unchanged, and the container is
        // redrawn either way.
        tabsManager.switchToTab(tabNumber);
        showTab(tabsManager.getCurrentTab());
    }

    @Override
    public void setMenuState(int state) {
    }

    @Override
    public void showMenu() {
    }

    @Override
    public void setMenuMode(int mode) {
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public PageViewFactory getToolbar() {
        return pageViewFactory;
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void showPanel() {
    }

    @Override
    public void hidePanel() {
    }

    @Override
    public int getProgress() {
        LightningView tab = tabsManager.getCurrentTab();
        // With no tab, the progress reads 100, so isLoading reports false.
        return tab != null ? tab.getWebView().getProgress() : 100;
    }

    @Override
    public void goBack() {
        LightningView tab = tabsManager.getCurrentTab();
        if (tab != null) {
            tab.getWebView().goBack();
        }
    }

    @Override
    public void reload() {
        LightningView tab = tabsManager.getCurrentTab();
        if (tab != null) {
            tab.getWebView().reload();
        }
    }

    @Override
    public void pauseLoading() {
        LightningView tab = tabsManager.getCurrentTab();
        if (tab != null) {
            tab.getWebView().stopLoading();
        }
    }

    @Override
    public boolean isLoading() {
        return getProgress() < 100;
    }

    @Override
    public void closeTab() {
        // indexOfCurrentTab is -1 when there are no tabs, so closing does nothing then.
        if (tabsManager.indexOfCurrentTab() >= 0) {
            tabsManager.deleteTab(tabsManager.indexOfCurrentTab());
            // The manager picks the new current tab during the delete; showTab draws it, or leaves
            // the container empty when the last tab was closed.
            showTab(tabsManager.getCurrentTab());
            updateTabCount();
        }
    }

    @Override
    public void clearCache() {
        LightningView tab = tabsManager.getCurrentTab();
        if (tab != null) {
            // Passing true also removes the disk files, and the WebView cache is shared by every
            // WebView of the app, not only this tab's.
            tab.getWebView().clearCache(true);
        }
    }

    @Override
    public void handleBookmarksChange() {
    }

    @Override
    public void handleHistoryChange() {
    }

    @Override
    public void handleDownloadDeleted() {
    }
}
