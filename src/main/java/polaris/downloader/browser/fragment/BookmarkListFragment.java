/*
 * Shows the bookmarks of one folder in a RecyclerView and borrows the bookmark store, schedulers
 * and icon cache from the parent BookmarkFragment. Because of that it only works when attached as
 * that fragment's child. onCreateView wires the adapter and calls reload, which queries the folder
 * on the parent's single scheduler and hands the rows to the adapter on the main thread.
 * deleteBookmark runs the same way and reloads afterwards; its subscription is kept in disposable
 * and disposed in onDestroy. Each bound row gets reload as its refresh callback and this fragment
 * as its host.
 */
package polaris.downloader.browser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import nova.all.video.downloader.R;

import polaris.downloader.database.bookmark.Bookmark;

/**
 * One folder's bookmarks, shown by BookmarkFragment over its root list; the store and the
 * schedulers are the parent's. A row opens its bookmark; its more icon or a long press shows the
 * edit/delete menu.
 */
public final class BookmarkListFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the folder title and reload reads it back.
     */
    private static final String FOLDER = "FOLDER";

    private final BookmarkListAdapter adapter = new BookmarkListAdapter();
    /** The delete in progress; cleared when its result arrives. */
    private Disposable disposable;

    /**
     * Keeps the folder in the arguments Bundle, so the fragment keeps it when the system recreates
     * it; newInstance(null) stores null, which getString returns and the store reads as the root
     * folder "".
     */
    static BookmarkListFragment newInstance(String folder) {
        BookmarkListFragment fragment = new BookmarkListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FOLDER, folder);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Replaces the tracked subscription from outside the instance; onDestroy then disposes
     * whatever was set last.
     */
    static void setDisposable(BookmarkListFragment fragment, Disposable disposable) {
        fragment.disposable = disposable;
    }

    private BookmarkFragment getBookmarkFragment() {
        // The cast throws ClassCastException if the parent is any other fragment;
        // getParentFragment is null when this fragment is not nested, and the field reads below
        // then throw.
        return (BookmarkFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root view of the bookmark_folder layout to be a RecyclerView.
        RecyclerView listView = (RecyclerView) inflater.inflate(R.layout.bookmark_folder, container, false);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(this.adapter);
        // Runs on every view creation, so a recreated view is filled from the store again instead
        // of from stale adapter items.
        reload();
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until deleteBookmark or setDisposable has run once.
        if (this.disposable != null) {
            this.disposable.dispose();
        }
    }

    /**
     * Reads the folder's bookmarks again, in order.
     */
    final void reload() {
        BookmarkFragment parent = getBookmarkFragment();
        // Sharing the single-thread scheduler with deleteBookmark makes reads and deletes run one
        // after another, and observeOn brings the list back to the main thread before the adapter
        // is touched.
        parent.bookmarkStore.getBookmarksFromFolder(getArguments().getString(FOLDER)).subscribeOn(parent.singleScheduler).observeOn(parent.mainScheduler).subscribe(bookmarks -> {
            List<BookmarkViewModel> models = new ArrayList<>();
            for (Bookmark bookmark : bookmarks) {
                // No bitmap is passed, so every row loads its icon through the image cache in
                // onBindViewHolder.
                models.add(new BookmarkViewModel(bookmark, null, 2));
            }
            this.adapter.setItems(models);
        });
    }

    final void deleteBookmark(Bookmark bookmark) {
        BookmarkFragment parent = getBookmarkFragment();
        // doOnSuccess runs on the main thread and calls reload before BooleanConsumer receives the
        // result, whether deleted is true or false.
        this.disposable = parent.bookmarkStore.deleteBookmark(bookmark).subscribeOn(parent.singleScheduler).observeOn(parent.mainScheduler).doOnSuccess(deleted -> reload()).subscribe(new BooleanConsumer(this));
    }

    public static final class BookmarkListViewHolder extends BookmarkFragment.BookmarkViewHolder {
        BookmarkListViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListViewHolder> {
        private final List<BookmarkViewModel> items = new ArrayList<>();

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not change
         * the rows; notifyDataSetChanged then redraws every row.
         */
        final void setItems(List<BookmarkViewModel> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public BookmarkListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BookmarkListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_row, parent, false));
        }

        @Override
        public void onBindViewHolder(BookmarkListViewHolder holder, int position) {
            BookmarkViewModel model = this.items.get(position);
            BookmarkFragment parent = getBookmarkFragment();
            // The row is given the parent, its bookmark, reload as the callback to refresh the
            // list, and this fragment.
            holder.bind(parent, model.getBookmark(), BookmarkListFragment.this::reload, BookmarkListFragment.this);
            // The row's icon: the one the model holds, else the site's, set while the row still shows this url.
            String url = model.getBookmark().getUrl();
            // The tag is set before the load starts, so a recycled row already carries the new
            // url's hash when an earlier load for the old url completes.
            holder.getImageView().setTag(url.hashCode());
            if (model.getBitmap() != null) {
                holder.getImageView().setImageBitmap(model.getBitmap());
            } else {
                // The icon is fetched on the io scheduler and applied on the main thread; the
                // subscription is not stored, so onDestroy does not dispose it.
                parent.imageCache.loadIcon(url, model.getBookmark().getTitle()).subscribeOn(parent.ioScheduler)
                        .observeOn(parent.mainScheduler).subscribe(new TaggedBitmapSetter(url, this, holder, model)::invoke);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }
}
