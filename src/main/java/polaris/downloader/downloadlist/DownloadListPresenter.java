/*
 * Presenter type for the download list that adds nothing to BasePresenter's start, dispose and
 * detachView.
 */
package polaris.downloader.downloadlist;

import polaris.downloader.downloadlist.presenter.BasePresenter;

public interface DownloadListPresenter extends BasePresenter {
}
