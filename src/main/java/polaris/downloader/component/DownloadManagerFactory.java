package polaris.downloader.component;

import android.app.DownloadManager;

import f.a.a.g_2;
import g.c.b;

public final class DownloadManagerFactory implements b {
  private final AppModule module;

  @Override
  public Object get() {
    // Returns the module's DownloadManager; the message forbids a null return from this provider.
    DownloadManager manager = this.module.getDownloadManager();
    g_2.b(manager, "Cannot return null from a non-@Nullable @Provides method");
    return manager;
  }

  public DownloadManagerFactory(AppModule module) {
    this.module = module;
  }

}
