package polaris.downloader.page.task;

/**
 * What AppModule provides for the bookmarks page; it holds no setting yet.
 */
public final class TaskConfig {
}
