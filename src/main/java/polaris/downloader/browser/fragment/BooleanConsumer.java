package polaris.downloader.browser.fragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class BooleanConsumer<T> implements Consumer {
    final BookmarkListFragment fragment;

    /**
     * Clears the fragment's disposable when the result arrives. The Boolean value is ignored.
     */
    public void accept(Object obj) {
        Boolean bool = (Boolean) obj;
        BookmarkListFragment.setDisposable(this.fragment, (Disposable) null);
    }

    BooleanConsumer(BookmarkListFragment bookmarkListFragment) {
        this.fragment = bookmarkListFragment;
    }
}
