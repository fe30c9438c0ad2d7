/*
 * Builds one dependency graph from a single AppModule and uses it to fill the fields of
 * activities, fragments, dialogs, views, services and other objects handed to the inject methods.
 * The Builder takes the module, and build() constructs the component, whose constructor runs
 * initialize to create every provider in dependency order before any other method can be called.
 * Long-lived values sit behind DoubleCheck providers, so each is created at most once per
 * component and shared by all inject methods. Private create helpers instead assemble fresh
 * objects such as task handlers, download options, policies, page views and dialog presenters on
 * every call. Inject methods either assign fields directly or go through static injector helpers
 * on the target's side.
 */
package polaris.downloader.component;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import io.reactivex.Scheduler;

import okhttp3.OkHttpClient;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.analytics.AnalyticsTrackerInjector;
import polaris.downloader.settings.AppSettings;
import polaris.downloader.billing.BillingManager;
import polaris.downloader.billing.BillingManagerInjector;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.browser.fragment.BookmarkFragment;
import polaris.downloader.browser.fragment.BrowserFragment;
import polaris.downloader.browser.fragment.DialHistoryFragment;
import polaris.downloader.browser.fragment.FragmentInjector;
import polaris.downloader.browser.fragment.HistoryFragment;
import polaris.downloader.browser.fragment.HistoryPresenter;
import polaris.downloader.config.TabletCheckerFactory;
import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.bookmark.BookmarkStoreFactory;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.database.history.HistoryRepositoryFactory;
import polaris.downloader.database.proxy.ProxyStore;
import polaris.downloader.database.proxy.ProxyStoreFactory;
import polaris.downloader.database.sniff.SniffRepository;
import polaris.downloader.database.sniff.SniffRepositoryFactory;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.dialog.DownloadDialogPresenter;
import polaris.downloader.dialog.ImageDownloadDialog;
import polaris.downloader.dialog.OnloadDownloadDialog;
import polaris.downloader.dialog.SniffDownloadDialog;
import polaris.downloader.download.DownloadInfoBuilder;
import polaris.downloader.download.DownloadInfoBuilderFactory;
import polaris.downloader.download.DownloadManager2;
import polaris.downloader.download.DownloadTaskManager;
import polaris.downloader.download.DownloadSettings;
import polaris.downloader.download.DownloadStartListener;
import polaris.downloader.download.DownloadingListFragment;
import polaris.downloader.download.UrlChecker;
import polaris.downloader.download.handler.DownloadHandler;
import polaris.downloader.download.handler.DownloadHandlerFactory;
import polaris.downloader.filesmanager.sub.FilesListActivity;
import polaris.downloader.filesmanager.sub.FilesListActivityInjector;
import polaris.downloader.home.view.HomeView;
import polaris.downloader.home.view.HomeViewInjector;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.favicon.ImageCacheFactory;
import polaris.downloader.keepalive.KeepJobService;
import polaris.downloader.network.NetworkMonitor;
import polaris.downloader.page.RequestConfig;
import polaris.downloader.page.download.DownloadPageFactory;
import polaris.downloader.page.parser.DownloadPolicy;
import polaris.downloader.page.parser.PolicyConfig;
import polaris.downloader.page.request.RequestHelper;
import polaris.downloader.page.task.TaskConfig;
import polaris.downloader.page.task.TaskHandler;
import polaris.downloader.preference.TorState;
import polaris.downloader.preference.TorStateFactory;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.preference.UserPreferencesFactory;
import polaris.downloader.downloadlist.DownloadingPresenter;
import polaris.downloader.downloadlist.DownloadingPresenterInjector;
import polaris.downloader.repository.DownloadRepository;
import polaris.downloader.component.DownloadRepositoryFactory;
import polaris.downloader.repository.DownloadService;
import polaris.downloader.repository.DownloadServiceFactory;
import polaris.downloader.repository.url.UrlParser;
import polaris.downloader.repository.url.UrlParserFactory;
import polaris.downloader.routing.PageViewFactory;
import polaris.downloader.routing.Router;
import polaris.downloader.search.DownloadOptions;
import polaris.downloader.search.SearchEngineProvider;
import polaris.downloader.search.SearchEngineSettings;
import polaris.downloader.search.request.CacheRequestFactory;
import polaris.downloader.settings.activity.LocationSelectionActivity;
import polaris.downloader.settings.activity.NewSettingsActivity;
import polaris.downloader.settings.activity.PreferenceInjector;
import polaris.downloader.settings.activity.StorageSettingActivity;
import polaris.downloader.settings.activity.ThemableNewSettingsActivity;
import polaris.downloader.settings.activity.ThemableSettingsActivity;
import polaris.downloader.settings.fragment.NewSettingsFragment;
import polaris.downloader.task.TaskHub;
import polaris.downloader.task.TaskHubInjector;
import polaris.downloader.task.home.HomeTaskLoader;
import polaris.downloader.task.home.HomeTaskLoaderInjector;
import polaris.downloader.navigation.NavigationManager;
import polaris.downloader.theme.ThemeManager;
import polaris.downloader.theme.ThemeManagerFactory;
import polaris.downloader.update.UpdateDialog;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.utils.TorProxyController;
import polaris.downloader.utils.TorProxyControllerFactory;
import polaris.downloader.view.BookmarkPageView;
import polaris.downloader.view.BrowserTab;
import polaris.downloader.view.DownloadPageView;
import polaris.downloader.view.HistoryPageView;
import polaris.downloader.view.HomePageController;
import polaris.downloader.view.HomePageInitializer;
import polaris.downloader.view.PageView;
import polaris.downloader.view.TabView;
import polaris.downloader.view.draggrid.DragGridAdapter;
import polaris.downloader.view.draggrid.DragGridAdapterMembersInjector;
import polaris.downloader.view.factory.ViewFactory;
import polaris.downloader.view.factory.ViewFactoryFactory;

// Wires the application's dependency graph and injects its members.
public final class DaggerAppComponent implements polaris.downloader.component.AppComponent {
  /**
   * Set partway through initialize from the builder. None of the providers built there read it,
   * since they take builder.appModule, but every create helper and many inject methods read this
   * field directly.
   */
  private polaris.downloader.component.AppModule appModule;

  /**
   * Plain factory objects with no DoubleCheck wrapper. They are only passed into other factories,
   * so any caching happens in the DoubleCheck around the provider that uses them.
   */
  private TabletCheckerFactory tabletCheckerFactory;

  private PreferencesFactory preferencesFactory;

  private ContextFactory contextFactory;

  /**
   * The UserPreferences provider, built from preferencesFactory and tabletCheckerFactory; the most widely
   * injected dependency in this component.
   */
  private javax.inject.Provider<UserPreferences> fileManager;

  /**
   * Handed to the bookmark, history, image cache, sniff and proxy store factories, so all five are
   * built on the same application source.
   */
  private ApplicationFactory applicationFactory;

  private javax.inject.Provider<BookmarkStore> bookmarkStoreProvider;

  private javax.inject.Provider<HistoryRepository> historyRepositoryProvider;

  /**
   * Read only by createDownloadOptions, so every DownloadOptions built by this component gets the
   * same cached client.
   */
  private javax.inject.Provider<OkHttpClient> clientProvider;

  private javax.inject.Provider<okhttp3.CacheControl> cacheControlProvider;

  private javax.inject.Provider<CacheRequestFactory> requestFactoryProvider;

  /**
   * Built from ComputeSchedulerFactory. This pairing holds throughout the file, and the field is
   * passed wherever a target asks for an io or database scheduler.
   */
  private javax.inject.Provider<Scheduler> ioScheduler;

  /**
   * Holds the AppSettings instance. It is injected into the app, browser activity and tabs and
   * passed into the image cache, URL parser and download info builder factories.
   */
  private javax.inject.Provider<AppSettings> databaseProvider;

  private javax.inject.Provider<ImageCache> imageCacheProvider;

  /**
   * Holds the SniffRepository. Dialog presenters, download page factories, the download info
   * builder and download start listeners all receive this one cached value.
   */
  private javax.inject.Provider<SniffRepository> sniffer;

  private javax.inject.Provider<TorState> torStateProvider;

  private javax.inject.Provider<TorProxyController> torProxyControllerProvider;

  /**
   * A plain module object created from appModule and not wrapped in DoubleCheck. Its only reader
   * is TorStateFactory.
   */
  private PreferenceModule preferenceModule;

  private javax.inject.Provider<DownloadHandler> downloadHandlerProvider;

  private javax.inject.Provider<ProxyStore> proxyProvider;

  private javax.inject.Provider<UrlParser> urlParser;

  private javax.inject.Provider<ThemeManager> themeManager;

  /**
   * Passed unwrapped into DownloadInfoBuilderFactory. That factory's result is cached by the
   * DoubleCheck around downloadInfoBuilder.
   */
  private DownloadManagerFactory downloadManagerFactory;

  private javax.inject.Provider<DownloadInfoBuilder> downloadInfoBuilder;

  private javax.inject.Provider<ViewFactory> viewFactory;

  private javax.inject.Provider<DownloadRepository> downloadRepositoryProvider;

  private javax.inject.Provider<DownloadService> downloadServiceProvider;

  /**
   * Scheduler provider built from SingleSchedulerFactory. Inject methods store its value in fields
   * and setters named singleScheduler.
   */
  private javax.inject.Provider<Scheduler> notificationFactory;

  /**
   * Built from MainSchedulerFactory. Nearly every target that subscribes on one scheduler observes
   * on this one.
   */
  private javax.inject.Provider<Scheduler> mainScheduler;

  /**
   * Built from IoSchedulerFactory. It is used for page views, task handlers and home page
   * controllers.
   */
  private javax.inject.Provider<Scheduler> computationScheduler;

  /**
   * Runs once, from the constructor. Each provider is built from fields assigned earlier in this
   * method, so the statements follow dependency order. Moving a line above the ones it reads would
   * pass a still-null field into a factory constructor. For example, tabletCheckerFactory needs
   * contextFactory, and fileManager needs both preferencesFactory and tabletCheckerFactory.
   */
  private void initialize(final Builder builder) {
    this.preferencesFactory = new PreferencesFactory(builder.appModule);
    this.contextFactory = new ContextFactory(builder.appModule);
    this.tabletCheckerFactory = new TabletCheckerFactory(contextFactory);
    // DoubleCheck.provider caches the first value returned by the wrapped factory and hands back
    // that same object on every later get(). As a result, every target injected by this component
    // shares one UserPreferences instance.
    this.fileManager =
        dagger.internal.DoubleCheck.provider(new UserPreferencesFactory(preferencesFactory, tabletCheckerFactory));
    this.applicationFactory = new ApplicationFactory(builder.appModule);
    this.bookmarkStoreProvider =
        dagger.internal.DoubleCheck.provider(new BookmarkStoreFactory(applicationFactory));
    this.historyRepositoryProvider =
        dagger.internal.DoubleCheck.provider(new HistoryRepositoryFactory(applicationFactory));
    // Must be assigned before the constructor returns, because the create helpers dereference this
    // field. If initialize threw before this point, any later call would hit a null module.
    this.appModule = builder.appModule;
    this.clientProvider =
        dagger.internal.DoubleCheck.provider(new HttpClientFactory(builder.appModule));
    this.cacheControlProvider =
        dagger.internal.DoubleCheck.provider(new ConfigFactory(builder.appModule));
    // Receives the cacheControlProvider wrapper itself rather than a CacheControl value. Any
    // CacheControl it later obtains is therefore the same cached object the download repository
    // sees.
    this.requestFactoryProvider =
        dagger.internal.DoubleCheck.provider(new CacheRequestFactoryProvider(builder.appModule, cacheControlProvider));
    // Both scheduler fields are filled here from differently named factories. ioScheduler comes
    // from ComputeSchedulerFactory and computationScheduler from IoSchedulerFactory, and the rest
    // of the file uses the fields as they stand.
    this.ioScheduler = dagger.internal.DoubleCheck.provider(new ComputeSchedulerFactory(builder.appModule));
    this.databaseProvider =
        dagger.internal.DoubleCheck.provider(new AppSettingsFactory(builder.appModule));
    this.mainScheduler = dagger.internal.DoubleCheck.provider(new MainSchedulerFactory(builder.appModule));
    this.computationScheduler =
        dagger.internal.DoubleCheck.provider(new IoSchedulerFactory(builder.appModule));
    // Needs applicationFactory and databaseProvider, both assigned earlier in this method.
    this.imageCacheProvider =
        dagger.internal.DoubleCheck.provider(new ImageCacheFactory(applicationFactory, databaseProvider));
    this.sniffer =
        dagger.internal.DoubleCheck.provider(new SniffRepositoryFactory(applicationFactory));
    // Must precede torStateProvider, whose factory takes this module object.
    this.preferenceModule = new PreferenceModule(builder.appModule);
    this.torStateProvider =
        dagger.internal.DoubleCheck.provider(new TorStateFactory(preferenceModule));
    // Depends on fileManager and on torStateProvider, which in turn needs preferenceModule, so all
    // three must be set first.
    this.torProxyControllerProvider =
        dagger.internal.DoubleCheck.provider(new TorProxyControllerFactory(fileManager, torStateProvider));
    // Wraps the factory returned by DownloadHandlerFactory.getInstance(). Even if that factory is
    // shared, the DoubleCheck wrapper is created per component, so the cached handler belongs to
    // this component.
    this.downloadHandlerProvider =
        dagger.internal.DoubleCheck.provider(DownloadHandlerFactory.getInstance());
    this.notificationFactory =
        dagger.internal.DoubleCheck.provider(new SingleSchedulerFactory(builder.appModule));
    this.proxyProvider =
        dagger.internal.DoubleCheck.provider(new ProxyStoreFactory(applicationFactory));
    // Reads proxyProvider, ioScheduler and databaseProvider, so it has to stay below all three
    // assignments.
    this.urlParser =
        dagger.internal.DoubleCheck.provider(new UrlParserFactory(proxyProvider, ioScheduler, databaseProvider));
    // ThemeManagerFactory.create() takes no inputs, so this line does not depend on any earlier
    // field.
    this.themeManager = dagger.internal.DoubleCheck.provider(ThemeManagerFactory.create());
    this.downloadManagerFactory = new DownloadManagerFactory(builder.appModule);
    // Reads six fields: sniffer, downloadManagerFactory, ioScheduler, notificationFactory, mainScheduler
    // and databaseProvider. All of them must stay assigned above this line.
    this.downloadInfoBuilder = dagger.internal.DoubleCheck.provider(
            new DownloadInfoBuilderFactory(sniffer, downloadManagerFactory, ioScheduler, notificationFactory, mainScheduler, databaseProvider));
    this.viewFactory =
        dagger.internal.DoubleCheck.provider(ViewFactoryFactory.create());
    // Shares the same cacheControlProvider wrapper as requestFactoryProvider. Whichever of the two
    // first calls get() creates the CacheControl, and both then see the same object.
    this.downloadRepositoryProvider =
        dagger.internal.DoubleCheck.provider(new DownloadRepositoryFactory(builder.appModule, cacheControlProvider));
    this.downloadServiceProvider =
        dagger.internal.DoubleCheck.provider(DownloadServiceFactory.create());
  }

  @Override
  public void injectDownloadHandler(DownloadHandler downloadHandler) {}

  @Override
  public DownloadRepository getDownloadRepository() {
    // The repository lives in downloadRepositoryProvider, built from appModule and cacheControlProvider.
    return downloadRepositoryProvider.get();
  }

  /**
   * Returns the cached DownloadService, so repeated calls yield the same instance for this
   * component.
   */
  @Override
  public DownloadService getDownloadService() {
    return downloadServiceProvider.get();
  }

  /**
   * Builds a new TaskHandler on every call. Only the bookmark store, image cache and schedulers
   * are shared through providers, while the TaskConfig is fetched from appModule anew each time.
   */
  private TaskHandler createTaskHandler() {
    Application application = ApplicationFactory.provideApplication(appModule);
    BookmarkStore bookmarkStore = bookmarkStoreProvider.get();
    ImageCache imageCache = imageCacheProvider.get();
    Scheduler io = ioScheduler.get();
    Scheduler computation = computationScheduler.get();
    TaskConfig taskConfig = appModule.provideTaskConfig();
    // Values taken straight from appModule go through Preconditions.checkNotNull with a message that they cannot
    // be null, before they are stored or passed on.
    dagger.internal.Preconditions.checkNotNull(taskConfig, "Cannot return null from a non-@Nullable @Provides method");
    return new TaskHandler(application, bookmarkStore, imageCache, io, computation, taskConfig);
  }

  /**
   * Each call creates both a new BookmarkPageView and a new TaskHandler beneath it, with
   * scheduling taken from computationScheduler and mainScheduler.
   */
  private BookmarkPageView createDownloadControl() {
    return new BookmarkPageView(
        createTaskHandler(), computationScheduler.get(), mainScheduler.get());
  }

  /**
   * Returns a new DownloadOptions per call, built from four cached provider values plus the
   * application from appModule. Callers never receive a shared instance.
   */
  private DownloadOptions createDownloadOptions() {
    return new DownloadOptions(
        fileManager.get(),
        clientProvider.get(),
        requestFactoryProvider.get(),
        ApplicationFactory.provideApplication(appModule),
        databaseProvider.get());
  }

  /**
   * Each call builds a new DownloadPageFactory and wraps it in a new DownloadPageView. The
   * settings store comes from a helper on appModule rather than from databaseProvider.
   */
  private DownloadPageView createFilesView() {
    return new DownloadPageView(
        new DownloadPageFactory(
            ApplicationFactory.provideApplication(appModule),
            fileManager.get(),
            sniffer.get(),
            BrowserHelpersKt.provideSettingsStore(appModule)),
        computationScheduler.get(),
        mainScheduler.get());
  }

  /**
   * The request config comes straight from appModule; the history repository comes from
   * historyRepositoryProvider.
   */
  private RequestHelper createRequestHelper() {
    RequestConfig requestConfig = appModule.provideRequestConfig();
    dagger.internal.Preconditions.checkNotNull(requestConfig, "Cannot return null from a non-@Nullable @Provides method");
    return new RequestHelper(
        requestConfig, ApplicationFactory.provideApplication(appModule), historyRepositoryProvider.get());
  }

  /**
   * Calls createDownloadOptions, so each DownloadPolicy gets its own DownloadOptions object. If
   * appModule.providePolicyConfig returns null, the checkNotNull throws and no policy is built.
   */
  private DownloadPolicy createDownloadPolicy() {
    Application application = ApplicationFactory.provideApplication(appModule);
    DownloadOptions downloadOptions = createDownloadOptions();
    PolicyConfig policyConfig = appModule.providePolicyConfig();
    dagger.internal.Preconditions.checkNotNull(policyConfig, "Cannot return null from a non-@Nullable @Provides method");
    return new DownloadPolicy(application, downloadOptions, policyConfig);
  }

  /**
   * One call constructs six new objects: a DownloadPolicy with its DownloadOptions, a
   * HomePageController, a TaskHandler inside a BookmarkPageView, and the HomePageInitializer
   * itself. Only preferences and schedulers are shared.
   */
  private HomePageInitializer createHomeView() {
    return new HomePageInitializer(
        fileManager.get(),
        new HomePageController(
            createDownloadPolicy(), computationScheduler.get(), mainScheduler.get()),
        createDownloadControl());
  }

  /**
   * Each caller gets its own presenter. For example, a BrowserFragment, a BookmarkFragment and a
   * TabView injected by this component each hold a different DownloadDialogPresenter, but all
   * three share the same cached stores, preferences, handler and schedulers.
   */
  private DownloadDialogPresenter createDownloadDialogPresenter() {
    BookmarkStore bookmarkStore = bookmarkStoreProvider.get();
    SniffRepository sniffRepository = sniffer.get();
    HistoryRepository history = historyRepositoryProvider.get();
    UserPreferences userPreferences = fileManager.get();
    DownloadHandler downloadHandler = downloadHandlerProvider.get();
    ClipboardManager clipboardManager = appModule.provideClipboardManager();
    // The clipboard here comes from appModule.provideClipboardManager, while injectBrowserActivity
    // uses a separate helper on appModule for its clipboard field.
    dagger.internal.Preconditions.checkNotNull(clipboardManager, "Cannot return null from a non-@Nullable @Provides method");
    return new DownloadDialogPresenter(
        bookmarkStore,
        sniffRepository,
        history,
        userPreferences,
        downloadHandler,
        clipboardManager,
        ioScheduler.get(),
        mainScheduler.get());
  }

  /**
   * The app gets the same provider-held bookmark store, settings and preferences as the other
   * targets. The build info comes from a helper on appModule.
   */
  @Override
  public void injectBrowserApp(BrowserApp app) {
    app.setBookmarkStore(bookmarkStoreProvider.get());
    app.setAppSettings(databaseProvider.get());
    app.setBuildInfo(BrowserHelpersKt.provideBuildInfo(appModule));
    app.setUserPreferences(fileManager.get());
  }

  @Override
  public void injectBillingManager(BillingManager billingManager) {
    // BillingManager receives only the shared preferences, through a static injector helper.
    BillingManagerInjector.injectSettings(billingManager, fileManager.get());
  }

  /**
   * Assignments run top to bottom. If one of the checked appModule values is null, checkNotNull
   * throws partway through, and the fields already assigned stay set while later ones stay null.
   */
  @Override
  public void injectBrowserActivity(BrowserActivity activity) {
    activity.bookmarkStore = bookmarkStoreProvider.get();
    activity.historyRepository = historyRepositoryProvider.get();
    activity.router =
        new Router(fileManager.get(), ApplicationFactory.provideApplication(appModule));
    // A separate DownloadOptions from the ones built below. Counting every path through this
    // method, it creates five: this one, the direct PageViewFactory argument, one inside each of
    // the two createHomeView calls, and one for activity.downloadPolicy.
    activity.downloadOptions = createDownloadOptions();
    InputMethodManager inputMethodManager = appModule.provideInputMethodManager();
    dagger.internal.Preconditions.checkNotNull(inputMethodManager, "Cannot return null from a non-@Nullable @Provides method");
    activity.inputMethodManager = inputMethodManager;
    activity.clipboardManager = BrowserHelpersKt.provideClipboardManager(appModule);
    NotificationManager notificationManager = appModule.provideNotificationManager();
    dagger.internal.Preconditions.checkNotNull(notificationManager, "Cannot return null from a non-@Nullable @Provides method");
    activity.notificationManager = notificationManager;
    activity.ioScheduler = ioScheduler.get();
    activity.mainScheduler = mainScheduler.get();
    // The page view factory gets its own home view, bookmark page view, history page view and
    // files view. These are not the same objects later stored in activity.homePageInitializer and
    // activity.downloadPageView.
    activity.pageViewFactory =
        new PageViewFactory(
            ApplicationFactory.provideApplication(appModule),
            createDownloadOptions(),
            ioScheduler.get(),
            computationScheduler.get(),
            mainScheduler.get(),
            createHomeView(),
            createDownloadControl(),
            new HistoryPageView(createRequestHelper(), computationScheduler.get(), mainScheduler.get()),
            createFilesView(),
            databaseProvider.get());
    // Fresh instances unrelated to those inside pageViewFactory. Code that compares the activity's
    // policy, task handler, request helper, files view or home initializer with the factory's
    // copies will find different objects.
    activity.downloadPolicy = createDownloadPolicy();
    activity.taskHandler = createTaskHandler();
    activity.requestHelper = createRequestHelper();
    activity.downloadPageView = createFilesView();
    activity.homePageInitializer = createHomeView();
    // The handler is checked before assignment. A null from provideHandler stops injection before
    // the Tor controller and settings are set.
    Handler handler = appModule.provideHandler();
    dagger.internal.Preconditions.checkNotNull(handler, "Cannot return null from a non-@Nullable @Provides method");
    activity.handler = handler;
    // The cached controller, so the activity and every TabView and BrowserTab injected by this
    // component share it.
    activity.torProxyController = torProxyControllerProvider.get();
    activity.appSettings = databaseProvider.get();
  }

  @Override
  public void injectFilesActivity(FilesActivity activity) {
    // FilesActivity needs only the shared preferences.
    activity.userPreferences = fileManager.get();
  }

  /**
   * Sets the same eight fields in the same way as injectBookmarkFragment. The two methods are
   * separate copies, so an edit to one does not reach the other.
   */
  @Override
  public void injectBrowserFragment(BrowserFragment fragment) {
    fragment.bookmarkStore = bookmarkStoreProvider.get();
    fragment.downloadDialogPresenter = createDownloadDialogPresenter();
    fragment.userPreferences = fileManager.get();
    fragment.imageCache = imageCacheProvider.get();
    fragment.ioScheduler = ioScheduler.get();
    // Receives the value from notificationFactory, the SingleSchedulerFactory-backed provider.
    fragment.singleScheduler = notificationFactory.get();
    fragment.mainScheduler = mainScheduler.get();
    fragment.urlParser = urlParser.get();
  }

  /**
   * The dial history fragment is filled through static FragmentInjector setters, with the
   * subscribe scheduler from ioScheduler and the observe scheduler from mainScheduler.
   */
  @Override
  public void injectDialHistoryFragment(DialHistoryFragment fragment) {
    FragmentInjector.setHistoryDataSource(fragment, historyRepositoryProvider.get());
    FragmentInjector.setImageLoader(fragment, imageCacheProvider.get());
    FragmentInjector.setSubscribeScheduler(fragment, ioScheduler.get());
    FragmentInjector.setObserveScheduler(fragment, mainScheduler.get());
  }

  /**
   * Unlike the dial history fragment, this one also receives the bookmark store and the
   * preferences, each through its own setter.
   */
  @Override
  public void injectHistoryFragment(HistoryFragment fragment) {
    FragmentInjector.setHistorySource(fragment, historyRepositoryProvider.get());
    FragmentInjector.setThumbnailLoader(fragment, imageCacheProvider.get());
    FragmentInjector.setHistoryBookmarkStore(fragment, bookmarkStoreProvider.get());
    FragmentInjector.setHistoryIoScheduler(fragment, ioScheduler.get());
    FragmentInjector.setHistoryMainScheduler(fragment, mainScheduler.get());
    FragmentInjector.setUserPreferences(fragment, fileManager.get());
  }

  @Override
  public void injectBookmarkFragment(BookmarkFragment fragment) {
    fragment.bookmarkStore = bookmarkStoreProvider.get();
    // Builds a presenter separate from any other fragment's, on the same shared stores.
    fragment.downloadDialogPresenter = createDownloadDialogPresenter();
    fragment.userPreferences = fileManager.get();
    fragment.imageCache = imageCacheProvider.get();
    fragment.ioScheduler = ioScheduler.get();
    fragment.singleScheduler = notificationFactory.get();
    fragment.mainScheduler = mainScheduler.get();
    fragment.urlParser = urlParser.get();
  }

  @Override
  public void injectHistoryPresenter(HistoryPresenter presenter) {
    presenter.userPreferences = fileManager.get();
  }

  @Override
  public void injectTaskHub(TaskHub taskHub) {
    // TaskHub receives only the shared preferences, through a static helper.
    TaskHubInjector.injectSettings(taskHub, fileManager.get());
  }

  @Override
  public void injectHomeTaskLoader(HomeTaskLoader loader) {
    // The loader gets the history repository and ioScheduler only, with no observe scheduler.
    HomeTaskLoaderInjector.injectDataSource(loader, historyRepositoryProvider.get());
    HomeTaskLoaderInjector.injectScheduler(loader, ioScheduler.get());
  }

  @Override
  public void injectNavigationManager(NavigationManager navigationManager) {
    navigationManager.settings = fileManager.get();
  }

  @Override
  public void injectImageDownloadDialog(ImageDownloadDialog dialog) {
    // ImageDownloadDialog receives schedulers only. The onload and sniff dialogs below also
    // receive preferences, all through static helpers on ConfirmDialog.
    ConfirmDialog.injectSingleScheduler(dialog, notificationFactory.get());
    ConfirmDialog.injectMainScheduler(dialog, mainScheduler.get());
  }

  @Override
  public void injectOnloadDownloadDialog(OnloadDownloadDialog dialog) {
    ConfirmDialog.injectUserPreferences(dialog, fileManager.get());
    ConfirmDialog.injectSingleScheduler(dialog, notificationFactory.get());
    ConfirmDialog.injectMainScheduler(dialog, mainScheduler.get());
  }

  @Override
  public void injectSniffDownloadDialog(SniffDownloadDialog dialog) {
    ConfirmDialog.injectUserPreferences(dialog, fileManager.get());
    ConfirmDialog.injectSingleScheduler(dialog, notificationFactory.get());
    ConfirmDialog.injectMainScheduler(dialog, mainScheduler.get());
  }

  @Override
  public void injectDownloadSettings(DownloadSettings downloadSettings) {
    downloadSettings.userPreferences = fileManager.get();
  }

  @Override
  public void injectDownloadManager2(DownloadManager2 downloadManager) {
    // DownloadManager2 and DownloadTaskManager are both given only the preferences, through the
    // same UrlChecker helper.
    UrlChecker.injectSettings(downloadManager, fileManager.get());
  }

  @Override
  public void injectDownloadTaskManager(DownloadTaskManager downloadManager) {
    UrlChecker.injectSettings(downloadManager, fileManager.get());
  }

  @Override
  public void injectDownloadingListFragment(DownloadingListFragment fragment) {
    fragment.settings = fileManager.get();
  }

  /**
   * The listener gets four shared values. The download info builder was constructed with the same
   * sniffer and databaseProvider wrappers that supply the third and fourth values here, so any
   * repository or settings it obtains are these same objects.
   */
  @Override
  public void injectDownloadTask(DownloadStartListener listener) {
    UrlChecker.injectSettings(listener, fileManager.get());
    // The first get() on downloadInfoBuilder in this component runs DownloadInfoBuilderFactory.
    // Later listeners receive that cached builder.
    UrlChecker.injectDownloadInfoBuilder(listener, downloadInfoBuilder.get());
    UrlChecker.injectSniffer(listener, sniffer.get());
    UrlChecker.injectDatabase(listener, databaseProvider.get());
  }

  @Override
  public void injectDownloadingPresenter(DownloadingPresenter presenter) {
    // The downloading presenter receives only preferences.
    DownloadingPresenterInjector.injectSettings(presenter, fileManager.get());
  }

  @Override
  public void injectFilesListActivity(FilesListActivity activity) {
    // The only value set is the shared UserPreferences, passed to a helper named
    // injectPurchaseStatus.
    FilesListActivityInjector.injectPurchaseStatus(activity, fileManager.get());
  }

  @Override
  public void injectAnalyticsTracker(AnalyticsTracker tracker) {
    AnalyticsTrackerInjector.injectSettings(tracker, fileManager.get());
  }

  @Override
  public void injectHomeView(HomeView view) {
    // HomeView gets history, images and bookmarks plus a subscribe/observe pair drawn from
    // ioScheduler and mainScheduler.
    HomeViewInjector.injectHistoryRepository(view, historyRepositoryProvider.get());
    HomeViewInjector.injectImageCache(view, imageCacheProvider.get());
    HomeViewInjector.injectBookmarkStore(view, bookmarkStoreProvider.get());
    HomeViewInjector.injectSubscribeScheduler(view, ioScheduler.get());
    HomeViewInjector.injectObserveScheduler(view, mainScheduler.get());
  }

  @Override
  public void injectKeepJobService(KeepJobService service) {
    // The service receives only the shared preferences.
    service.userPreferences = fileManager.get();
  }

  /**
   * Besides the shared stores and three schedulers, each injection builds a new DownloadOptions
   * for these settings.
   */
  @Override
  public void injectSearchEngineSettings(SearchEngineSettings settings) {
    settings.bookmarkStore = bookmarkStoreProvider.get();
    settings.userPreferences = fileManager.get();
    settings.historyRepository = historyRepositoryProvider.get();
    settings.application = ApplicationFactory.provideApplication(appModule);
    settings.ioScheduler = ioScheduler.get();
    settings.singleScheduler = notificationFactory.get();
    settings.mainScheduler = mainScheduler.get();
    // A new DownloadOptions, distinct from any held by the browser activity or the settings
    // fragment.
    settings.downloadOptions = createDownloadOptions();
  }

  @Override
  public void injectLocationSelectionActivity(LocationSelectionActivity activity) {
    // The location selection activity receives the shared preferences via a helper named
    // injectPathStore.
    PreferenceInjector.injectPathStore(activity, fileManager.get());
  }

  @Override
  public void injectNewSettingsActivity(NewSettingsActivity activity) {
    // The theme is applied from preferences through a helper before the build info is assigned.
    BrowserHelpersKt.setActivityTheme(activity, fileManager.get());
    activity.buildInfo = BrowserHelpersKt.provideBuildInfo(appModule);
  }

  @Override
  public void injectStorageSettingActivity(StorageSettingActivity activity) {
    PreferenceInjector.injectUserPreferences(activity, fileManager.get());
  }

  @Override
  public void injectThemableNewSettingsActivity(ThemableNewSettingsActivity activity) {
    // Applies the theme from the shared preferences and sets nothing else.
    BrowserHelpersKt.setActivityTheme(activity, fileManager.get());
  }

  @Override
  public void injectThemableSettingsActivity(ThemableSettingsActivity activity) {
    activity.userPreferences = fileManager.get();
  }

  /**
   * Each injection builds a new DownloadOptions and a new SearchEngineProvider. Both are built on
   * the one cached UserPreferences that is also stored in the fragment's userPreferences field.
   */
  @Override
  public void injectNewSettingsFragment(NewSettingsFragment fragment) {
    fragment.downloadOptions = createDownloadOptions();
    fragment.searchEngineProvider = new SearchEngineProvider(fileManager.get());
    fragment.userPreferences = fileManager.get();
    fragment.historyRepository = historyRepositoryProvider.get();
    // The fragment's databaseScheduler field receives the ioScheduler value.
    fragment.databaseScheduler = ioScheduler.get();
    fragment.mainScheduler = mainScheduler.get();
  }

  @Override
  public void injectUpdateDialog(UpdateDialog dialog) {
    // The update dialog receives only the shared preferences.
    dialog.settings = fileManager.get();
  }

  /**
   * Gives the controller the same preferences and TorState that torProxyControllerProvider was
   * built with.
   */
  @Override
  public void injectTorProxyController(TorProxyController controller) {
    StorageNetworkUtils.setTorSettings(controller, fileManager.get());
    StorageNetworkUtils.setTorState(controller, torStateProvider.get());
  }

  /**
   * Every page view shares the cached image cache, preferences, view factory and computation
   * scheduler.
   */
  @Override
  public void injectPageView(PageView pageView) {
    pageView.imageCache = imageCacheProvider.get();
    pageView.userPreferences = fileManager.get();
    pageView.viewFactory = viewFactory.get();
    pageView.computationScheduler = computationScheduler.get();
  }

  /**
   * Each tab gets its own DownloadDialogPresenter and NetworkMonitor but shares the cached Tor
   * controller and schedulers.
   */
  @Override
  public void injectTabView(TabView tabView) {
    tabView.userPreferences = fileManager.get();
    tabView.downloadDialogPresenter = createDownloadDialogPresenter();
    tabView.torProxyController = torProxyControllerProvider.get();
    tabView.ioScheduler = ioScheduler.get();
    tabView.mainScheduler = mainScheduler.get();
    ConnectivityManager connectivityManager = appModule.provideConnectivityManager();
    // A null ConnectivityManager makes checkNotNull throw after the other five fields are set,
    // leaving networkMonitor null.
    dagger.internal.Preconditions.checkNotNull(connectivityManager, "Cannot return null from a non-@Nullable @Provides method");
    // A new NetworkMonitor per TabView, built on the checked ConnectivityManager and the
    // application from appModule.
    tabView.networkMonitor = new NetworkMonitor(connectivityManager,
            ApplicationFactory.provideApplication(appModule));
  }

  @Override
  public void injectBrowserTab(BrowserTab browserTab) {
    // BrowserTab gets only provider-held values, so every tab shares the same controller, theme
    // manager, parser, settings and schedulers.
    browserTab.torProxyController = torProxyControllerProvider.get();
    browserTab.userPreferences = fileManager.get();
    browserTab.themeManager = themeManager.get();
    browserTab.urlParser = urlParser.get();
    browserTab.appSettings = databaseProvider.get();
    browserTab.singleScheduler = notificationFactory.get();
    browserTab.mainScheduler = mainScheduler.get();
  }

  @Override
  public void injectDragGridView(DragGridAdapter adapter) {
    // The adapter is filled through static setters on DragGridAdapterMembersInjector with the
    // cached image cache and two scheduler values.
    DragGridAdapterMembersInjector.setImageCache(adapter, imageCacheProvider.get());
    DragGridAdapterMembersInjector.setRxScheduler(adapter, ioScheduler.get());
    DragGridAdapterMembersInjector.setIoScheduler(adapter, mainScheduler.get());
  }

  /**
   * The only public way to obtain a Builder, since its constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Private, so components come only from Builder.build(). Running initialize here means every
   * provider field is set before any inject or getter method can be reached.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static final class Builder {
    private polaris.downloader.component.AppModule appModule;

    private Builder() {}

    /**
     * Rejects null at once with a NullPointerException. Calling it again replaces the stored
     * module, and only the last one reaches build().
     */
    public Builder appModule(polaris.downloader.component.AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException();
      }
      this.appModule = appModule;
      return this;
    }

    /**
     * Fails with an IllegalStateException naming the AppModule class if appModule was never
     * called, because every provider needs the module.
     */
    public polaris.downloader.component.AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(
            polaris.downloader.component.AppModule.class.getCanonicalName()
                + " must be set");
      }
      // Each build() makes a new component with its own DoubleCheck wrappers. Two components built
      // from the same module therefore do not share their cached values.
      return new DaggerAppComponent(this);
    }
  }
}
