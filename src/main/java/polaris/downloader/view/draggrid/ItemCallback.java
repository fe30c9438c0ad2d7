/*
 * Generic marker type with no members, implemented by GridLayoutController.
 */
package polaris.downloader.view.draggrid;

public interface ItemCallback<T> {
}
