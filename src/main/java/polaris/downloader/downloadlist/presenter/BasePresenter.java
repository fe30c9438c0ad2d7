/*
 * Lifecycle a presenter follows: start loading, release pending work in dispose, and drop its view
 * in detachView.
 */
package polaris.downloader.downloadlist.presenter;

import polaris.downloader.downloadlist.ViewAttacher;

public interface BasePresenter<T extends ViewAttacher> {
    void start();

    void dispose();

    void detachView();
}
