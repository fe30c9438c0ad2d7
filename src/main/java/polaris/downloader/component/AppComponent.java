package polaris.downloader.component;

/**
 * Declares no methods; KeepJobService casts it to DaggerAppComponent to inject.
 */
public interface AppComponent {
}
