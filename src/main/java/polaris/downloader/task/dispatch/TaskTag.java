/*
 * Empty marker interface; implementing it adds no methods to a type.
 */
package polaris.downloader.task.dispatch;

public interface TaskTag {
}
