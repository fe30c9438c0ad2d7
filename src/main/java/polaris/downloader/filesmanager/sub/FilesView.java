/*
 * Contract the presenter drives: showEmpty, showLoading and showItems for loads, and onItemRenamed
 * and onItemsDeleted after repository operations complete.
 */
package polaris.downloader.filesmanager.sub;

import java.util.List;

import polaris.downloader.downloadlist.ViewAttacher;
import polaris.downloader.downloadlist.model.DownloadedFile;

public interface FilesView extends ViewAttacher<FilesPresenter> {
    void onItemRenamed(String src, String dest);

    void onItemsDeleted(String... paths);

    void showEmpty();

    void showItems(List<DownloadedFile> items);

    void showLoading();
}
