/*
 * Declares the graph's members-injection and provision methods for the app's screens, dialogs,
 * download classes and services, layered on BackgroundComponent. A class gets its dependencies by
 * passing itself to the matching inject method; KeepJobService, for one, casts the app component
 * and calls injectKeepJobService from onCreate. The default methods add no logic of their own.
 * Each forwards to a named inject method, so both spellings reach the same generated code and any
 * change to injection happens in one place.
 */
package polaris.downloader.component;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.browser.fragment.BookmarkFragment;
import polaris.downloader.browser.fragment.BrowserFragment;
import polaris.downloader.browser.fragment.DialHistoryFragment;
import polaris.downloader.browser.fragment.HistoryFragment;
import polaris.downloader.browser.fragment.HistoryPresenter;
import polaris.downloader.dialog.ImageDownloadDialog;
import polaris.downloader.dialog.OnloadDownloadDialog;
import polaris.downloader.dialog.SniffDownloadDialog;
import polaris.downloader.download.DownloadManager2;
import polaris.downloader.download.DownloadTaskManager;
import polaris.downloader.download.DownloadSettings;
import polaris.downloader.download.DownloadStartListener;
import polaris.downloader.download.DownloadingListFragment;
import polaris.downloader.download.handler.DownloadHandler;
import polaris.downloader.downloadlist.DownloadingPresenter;
import polaris.downloader.update.UpdateDialog;
import polaris.downloader.billing.BillingManager;
import polaris.downloader.filesmanager.sub.FilesListActivity;
import polaris.downloader.home.view.HomeView;
import polaris.downloader.keepalive.KeepJobService;
import polaris.downloader.navigation.NavigationManager;
import polaris.downloader.repository.DownloadRepository;
import polaris.downloader.repository.DownloadService;
import polaris.downloader.search.SearchEngineSettings;
import polaris.downloader.settings.activity.LocationSelectionActivity;
import polaris.downloader.settings.activity.NewSettingsActivity;
import polaris.downloader.settings.activity.StorageSettingActivity;
import polaris.downloader.settings.activity.ThemableNewSettingsActivity;
import polaris.downloader.settings.activity.ThemableSettingsActivity;
import polaris.downloader.settings.fragment.NewSettingsFragment;
import polaris.downloader.task.TaskHub;
import polaris.downloader.task.home.HomeTaskLoader;
import polaris.downloader.utils.TorProxyController;
import polaris.downloader.view.BrowserTab;
import polaris.downloader.view.PageView;
import polaris.downloader.view.TabView;
import polaris.downloader.view.draggrid.DragGridAdapter;

/**
 * The graph's entry points; DaggerAppComponent implements them. The inject(..) overloads are the
 * short spelling some callers use.
 */
public interface AppComponent extends BackgroundComponent {
  /**
   * Each void inject method fills the injectable members of an instance the caller has already
   * built. The graph does not construct the argument, so call it before the instance reads those
   * members.
   */
  void injectDownloadHandler(DownloadHandler downloadHandler);

  /**
   * Unlike the inject methods, these two provision methods return graph objects straight to the
   * caller.
   */
  DownloadRepository getDownloadRepository();

  DownloadService getDownloadService();

  /**
   * BrowserApp itself is injected through this graph, so the application object can hold graph
   * dependencies too.
   */
  void injectBrowserApp(BrowserApp app);

  void injectBillingManager(BillingManager billingManager);

  void injectBrowserActivity(BrowserActivity activity);

  void injectFilesActivity(FilesActivity activity);

  void injectBrowserFragment(BrowserFragment fragment);

  void injectDialHistoryFragment(DialHistoryFragment fragment);

  void injectHistoryFragment(HistoryFragment fragment);

  void injectBookmarkFragment(BookmarkFragment fragment);

  void injectHistoryPresenter(HistoryPresenter presenter);

  void injectTaskHub(TaskHub taskHub);

  void injectHomeTaskLoader(HomeTaskLoader loader);

  void injectNavigationManager(NavigationManager navigationManager);

  void injectImageDownloadDialog(ImageDownloadDialog dialog);

  void injectOnloadDownloadDialog(OnloadDownloadDialog dialog);

  void injectSniffDownloadDialog(SniffDownloadDialog dialog);

  void injectDownloadSettings(DownloadSettings downloadSettings);

  void injectDownloadManager2(DownloadManager2 downloadManager);

  void injectDownloadTaskManager(DownloadTaskManager downloadManager);

  void injectDownloadingListFragment(DownloadingListFragment fragment);

  /**
   * Its argument is a DownloadStartListener, and injectDragGridView below likewise takes a
   * DragGridAdapter, so search by parameter type rather than by method name.
   */
  void injectDownloadTask(DownloadStartListener listener);

  void injectDownloadingPresenter(DownloadingPresenter presenter);

  void injectFilesListActivity(FilesListActivity activity);

  void injectAnalyticsTracker(AnalyticsTracker tracker);

  void injectHomeView(HomeView view);

  void injectKeepJobService(KeepJobService service);

  void injectSearchEngineSettings(SearchEngineSettings settings);

  void injectLocationSelectionActivity(LocationSelectionActivity activity);

  void injectNewSettingsActivity(NewSettingsActivity activity);

  void injectStorageSettingActivity(StorageSettingActivity activity);

  void injectThemableNewSettingsActivity(ThemableNewSettingsActivity activity);

  void injectThemableSettingsActivity(ThemableSettingsActivity activity);

  void injectNewSettingsFragment(NewSettingsFragment fragment);

  void injectUpdateDialog(UpdateDialog dialog);

  void injectTorProxyController(TorProxyController controller);

  void injectPageView(PageView pageView);

  void injectTabView(TabView tabView);

  void injectBrowserTab(BrowserTab browserTab);

  void injectDragGridView(DragGridAdapter adapter);

  /**
   * Implements the BackgroundComponent method by forwarding to injectDownloadManager2, so code
   * holding only a BackgroundComponent gets the same injection for a DownloadManager2 as
   * AppComponent callers.
   */
  @Override
  default void injectDownloadManager(DownloadManager2 downloadManager) {
    injectDownloadManager2(downloadManager);
  }

  /**
   * Only these five types get a short inject overload, each forwarding to its named method. Java
   * picks the overload from the argument's compile-time type, so any other type, or a value
   * declared as a supertype, must use the named injectX method.
   */
  default void inject(AnalyticsTracker tracker) {
    injectAnalyticsTracker(tracker);
  }

  default void inject(DownloadingPresenter presenter) {
    injectDownloadingPresenter(presenter);
  }

  default void inject(NewSettingsFragment fragment) {
    injectNewSettingsFragment(fragment);
  }

  default void inject(LocationSelectionActivity activity) {
    injectLocationSelectionActivity(activity);
  }

  default void inject(TorProxyController controller) {
    injectTorProxyController(controller);
  }
}
