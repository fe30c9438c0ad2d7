/*
 * A BasePresenter for the file list, adding no members.
 */
package polaris.downloader.filesmanager.sub;

import polaris.downloader.downloadlist.presenter.BasePresenter;

public interface FilesPresenter extends BasePresenter {
}
