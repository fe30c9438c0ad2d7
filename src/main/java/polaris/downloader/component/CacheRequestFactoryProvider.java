/*
 * Dagger factory that builds a new CacheRequestFactory on each get. It asks the provider for the
 * current CacheControl, passes it to AppModule.provideCacheRequestFactory and rejects a null
 * result.
 */
package polaris.downloader.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.CacheControl;

import polaris.downloader.search.request.CacheRequestFactory;

public final class CacheRequestFactoryProvider implements Factory {
  private final AppModule module;
  private final Provider<CacheControl> cacheControlProvider;

  @Override
  public Object get() {
    CacheRequestFactory factory = this.module.provideCacheRequestFactory(this.cacheControlProvider.get());
    // Throws NullPointerException with this message if the module returns null, so null never
    // enters the graph.
    Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
    return factory;
  }

  public CacheRequestFactoryProvider(AppModule module, Provider<CacheControl> cacheControlProvider) {
    this.module = module;
    this.cacheControlProvider = cacheControlProvider;
  }
}
