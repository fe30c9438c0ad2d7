/*
 * Static setters store injected schedulers and the image cache into the adapter's package-visible
 * fields; getView reads imageCache, so it must be set before tiles are drawn.
 */
package polaris.downloader.view.draggrid;

import io.reactivex.Scheduler;

import polaris.downloader.favicon.ImageCache;

public final class DragGridAdapterMembersInjector {

  public static void setRxScheduler(DragGridAdapter instance, Scheduler rxScheduler) {
    instance.rxScheduler = rxScheduler;
  }

  public static void setImageCache(DragGridAdapter instance, ImageCache imageCache) {
    instance.imageCache = imageCache;
  }

  public static void setIoScheduler(DragGridAdapter instance, Scheduler ioScheduler) {
    instance.ioScheduler = ioScheduler;
  }

}
