/*
 * Delivers a loaded file list to the presenter's view on the main thread.
 */
package polaris.downloader.filesmanager.sub;

import java.util.List;

class FilesListConsumer implements io.reactivex.functions.Consumer {
    final FilesPresenterImpl presenter;

    FilesListConsumer(FilesPresenterImpl filesPresenterImpl) {
        this.presenter = filesPresenterImpl;
    }

    @Override
    public void accept(Object obj) {
        List items = (List) obj;
        // A load that ends after detachView finds no view to fill.
        if (this.presenter.view == null) {
            return;
        }
        // A null or empty list shows the empty state. Otherwise the view gets showLoading and then
        // the items.
        if (items != null && items.size() != 0) {
            this.presenter.view.showLoading();
            this.presenter.view.showItems(items);
            return;
        }
        this.presenter.view.showEmpty();
    }
}
