/*
 * Supplies the app-wide objects of the graph: the application and its context, two
 * SharedPreferences files, the RxJava schedulers, an OkHttp client and cache policy, system
 * services, and several config objects. Most methods build a new object on every call, so holding
 * one shared instance is up to the caller. The schedulers and system services come from RxJava and
 * Android, which return their own shared instances. The app and build info given to the
 * constructor are returned unchanged.
 */
package polaris.downloader.component;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

import polaris.downloader.BrowserApp;
import polaris.downloader.config.BuildInfo;
import polaris.downloader.page.RequestConfig;
import polaris.downloader.page.parser.PolicyConfig;
import polaris.downloader.page.task.TaskConfig;
import polaris.downloader.repository.DownloadRepository;
import polaris.downloader.search.request.CacheRequestFactory;
import polaris.downloader.settings.AppSettings;
import polaris.downloader.store.SettingsStore;

/**
 * The application-wide objects of the graph: the app and its system services, the preference
 * files, the Rx schedulers, the HTTP client and the build info.
 */
public final class AppModule {
  private final BrowserApp app;
  private final BuildInfo buildInfo;

  public AppModule(BrowserApp app, BuildInfo buildInfo) {
    this.app = app;
    this.buildInfo = buildInfo;
  }

  public Application getApplication() {
    return app;
  }

  public Context getContext() {
    // The application context lives as long as the process, so holders of it do not keep an
    // activity alive.
    return app.getApplicationContext();
  }

  public SharedPreferences getPreferences() {
    // A private file named "settings", separate from the file that getDefaultPreferences returns;
    // keys written to one are not seen in the other.
    return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
  }

  public SharedPreferences getDefaultPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(app);
  }

  public AppSettings getAppSettings() {
    return new AppSettings();
  }

  public Scheduler getIoScheduler() {
    // An unbounded, growing thread pool meant for blocking I/O.
    return Schedulers.io();
  }

  public Scheduler getComputeScheduler() {
    // A fixed pool sized to the CPU count, meant for CPU-bound work.
    return Schedulers.computation();
  }

  public Scheduler getSingleScheduler() {
    // One shared thread, so tasks scheduled here run one at a time in submission order.
    return Schedulers.single();
  }

  public Scheduler getMainScheduler() {
    // Posts work to the Android main looper, where views may be touched.
    return AndroidSchedulers.mainThread();
  }

  public OkHttpClient getHttpClient() {
    // Each call returns a new client with default settings, and each client has its own connection
    // pool and dispatcher.
    return new OkHttpClient.Builder().build();
  }

  public CacheControl getConfig() {
    // Allows a cached response to be used up to one day past its expiry; for example, a response
    // that expired 20 hours ago is accepted, one that expired 25 hours ago is not.
    return new CacheControl.Builder().maxStale(1, TimeUnit.DAYS).build();
  }

  public CacheRequestFactory provideCacheRequestFactory(CacheControl cacheControl) {
    // Hands the cache policy it is given, which the graph takes from getConfig, to a new
    // CacheRequestFactory.
    return new CacheRequestFactory(cacheControl);
  }

  public DownloadRepository getDownloadRepository(CacheControl cacheControl) {
    return new DownloadRepository();
  }

  public DownloadManager getDownloadManager() {
    // Looked up from the application on every call and cast to the type that Android registers
    // under that service name.
    return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
  }

  public ClipboardManager provideClipboardManager() {
    return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
  }

  public ConnectivityManager provideConnectivityManager() {
    return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public InputMethodManager provideInputMethodManager() {
    return (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  public NotificationManager provideNotificationManager() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public Handler provideHandler() {
    // Runnables posted to this handler run on the UI thread, whichever thread posts them.
    return new Handler(Looper.getMainLooper());
  }

  public BuildInfo provideBuildInfo() {
    return buildInfo;
  }

  public SettingsStore provideSettingsStore() {
    return new SettingsStore();
  }

  public RequestConfig provideRequestConfig() {
    return new RequestConfig();
  }

  public PolicyConfig providePolicyConfig() {
    return new PolicyConfig();
  }

  public TaskConfig provideTaskConfig() {
    return new TaskConfig();
  }
}
