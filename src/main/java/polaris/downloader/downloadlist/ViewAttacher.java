/*
 * Lets a view receive the presenter that drives it, typed by T.
 */
package polaris.downloader.downloadlist;

public interface ViewAttacher<T> {
    void attach(T presenter);
}
