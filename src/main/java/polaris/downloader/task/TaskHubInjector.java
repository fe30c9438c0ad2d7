/*
 * Sets TaskHub's package-private appConfig from outside its class, for injection.
 */
package polaris.downloader.task;

import polaris.downloader.preference.UserPreferences;

public final class TaskHubInjector {
  public static void injectSettings(TaskHub instance, UserPreferences appConfig) {
    instance.appConfig = appConfig;
  }
}
