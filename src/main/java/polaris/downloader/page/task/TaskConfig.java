package polaris.downloader.page.task;

/**
 * The task handler's configuration, provided by AppModule.
 */
public final class TaskConfig {
}
