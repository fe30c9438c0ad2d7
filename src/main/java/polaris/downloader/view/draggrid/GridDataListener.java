package polaris.downloader.view.draggrid;

/**
 * Marker interface implemented by the grid adapter.
 */
public interface GridDataListener {
}
