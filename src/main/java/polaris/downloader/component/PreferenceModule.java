/*
 * Builds a new TorState on each call to provideTorState and keeps the AppModule it was constructed
 * with.
 */
package polaris.downloader.component;

import polaris.downloader.preference.TorState;

/**
 * Provides the preference-side state that lives only as long as the process.
 */
public final class PreferenceModule {
  private final AppModule appModule;

  public PreferenceModule(AppModule appModule) {
    this.appModule = appModule;
  }

  public TorState provideTorState() {
    return new TorState();
  }
}
