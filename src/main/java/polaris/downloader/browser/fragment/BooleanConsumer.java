/*
 * Ignores the value it receives and clears the fragment's stored disposable by passing null to
 * BookmarkListFragment.setDisposable.
 */
package polaris.downloader.browser.fragment;

import io.reactivex.functions.Consumer;

final class BooleanConsumer<T> implements Consumer {
    final BookmarkListFragment fragment;

    public void accept(Object obj) {
        BookmarkListFragment.setDisposable(this.fragment, null);
    }

    BooleanConsumer(BookmarkListFragment bookmarkListFragment) {
        this.fragment = bookmarkListFragment;
    }
}
