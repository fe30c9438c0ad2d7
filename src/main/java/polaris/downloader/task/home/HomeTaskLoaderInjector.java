/*
 * Fills HomeTaskLoader's package-private scheduler and dataSource; execute uses both, so they must
 * be set before it runs.
 */
package polaris.downloader.task.home;

import io.reactivex.Scheduler;

import polaris.downloader.database.history.HistoryRepository;

public final class HomeTaskLoaderInjector {
  public static void injectScheduler(HomeTaskLoader instance, Scheduler scheduler) {
    instance.scheduler = scheduler;
  }

  public static void injectDataSource(HomeTaskLoader instance, HistoryRepository dataSource) {
    instance.dataSource = dataSource;
  }
}
