/*
 * Dagger factory returning the Android system DownloadManager taken from AppModule; it keeps no
 * instance, so each get() asks the module again.
 */
package polaris.downloader.component;

import android.app.DownloadManager;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class DownloadManagerFactory implements Factory {
  private final AppModule module;

  @Override
  public Object get() {
    DownloadManager manager = this.module.getDownloadManager();
    // A null manager throws a NullPointerException here.
    Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
    return manager;
  }

  public DownloadManagerFactory(AppModule module) {
    this.module = module;
  }

}
