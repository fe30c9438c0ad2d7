/*
 * View side of the download list, which receives its presenter through attach.
 */
package polaris.downloader.downloadlist;

public interface DownloadListView extends ViewAttacher<DownloadListPresenter> {
}
