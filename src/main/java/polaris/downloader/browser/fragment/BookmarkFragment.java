/*
 * Shows the bookmark root as one list: folder rows first, then bookmark rows, read from the
 * bookmark store with both queries joined. A folder row puts a BookmarkListFragment into the child
 * container and shows it; closing the folder removes it and reloads the root. A row click opens
 * the bookmark in the browser window and ends the hub, and the row menu edits or deletes, running
 * the given done action to refresh the list. Icons come from the item's stored bitmap, or else
 * they are loaded on ioScheduler.
 */
package polaris.downloader.browser.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.database.bookmark.Bookmark;
import polaris.downloader.dialog.DialogBuilder;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.dialog.mode.DialogShowMode;

/**
 * The bookmarks page of BookmarkTabFragment: the root's folders, then its bookmarks. A folder opens
 * its own page (BookmarkListFragment) over the list; back closes it. Database work runs on
 * singleScheduler, one task after another, so a reload queued after an edit reads the edit.
 */
public final class BookmarkFragment extends BrowserFragment {
    private BookmarkAdapter adapter;
    private TextView emptyView;
    private View folderPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens in onCreate, before onCreateView calls reloadBookmarks, so the store
        // and the schedulers are already set by then.
        BrowserApp.requireAppComponent().injectBookmarkFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmark_page, container, false);
        RecyclerView listView = view.findViewById(R.id.bookmark_list);
        this.emptyView = view.findViewById(R.id.bookmark_empty);
        this.folderPage = view.findViewById(R.id.bookmark_folder_page);
        this.adapter = new BookmarkAdapter();
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(this.adapter);
        // The first read starts as soon as the list is wired; until it returns, the empty text
        // stays as the layout left it.
        reloadBookmarks();
        return view;
    }

    public final BookmarkAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Reads the root again: the folders by name, then the root's bookmarks in order.
     */
    public final void reloadBookmarks() {
        // Before the view exists there is no adapter to fill, so an early call from the hub does
        // nothing.
        if (this.adapter == null) {
            return;
        }
        // zip waits for both queries. Folders come first, each as a row holding only a name, then
        // the root's bookmarks (folder null) as rows holding only a bookmark. For example, two
        // folders and three bookmarks give five rows, with the folders at 0 and 1.
        Single.zip(this.bookmarkStore.getFolderNames(), this.bookmarkStore.getBookmarksFromFolder(null), (folders, bookmarks) -> {
            List<BookmarkItem> items = new ArrayList<>();
            for (String folder : folders) {
                items.add(new BookmarkItem(folder, null));
            }
            for (Bookmark bookmark : bookmarks) {
                items.add(new BookmarkItem(null, bookmark));
            }
            return items;
        }).subscribeOn(this.singleScheduler).observeOn(this.mainScheduler).subscribe(items -> {
            this.adapter.setItems(items);
            // The empty text shows only when there are neither folders nor root bookmarks.
            this.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * The hub shows the bookmarks page: the root and an open folder are read again.
     */
    public final void onShown() {
        reloadBookmarks();
        // The root is read before an open folder reloads itself.
        onTabShown();
    }

    /**
     * The tab pager shows this page (after reloadBookmarks): an open folder is read again.
     */
    public final void onTabShown() {
        BookmarkListFragment folderFragment = getFolderFragment();
        if (folderFragment != null) {
            folderFragment.reload();
        }
    }

    /**
     * Removes every bookmark, then shows the empty root.
     */
    public final void clearBookmarks() {
        // The folder page is removed first, and the root is read again only after the delete
        // completes.
        closeFolder();
        this.bookmarkStore.deleteAllBookmarks().subscribeOn(this.singleScheduler).observeOn(this.mainScheduler).subscribe(this::reloadBookmarks);
    }

    /**
     * Back: an open folder closes; on the root the hub finishes.
     */
    public final void closePage() {
        if (getFolderFragment() != null) {
            // Back with a folder open returns to the root and reads it again.
            closeFolder();
            reloadBookmarks();
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private BookmarkListFragment getFolderFragment() {
        // getChildFragmentManager throws when the fragment is not attached, so a detached fragment
        // reports no folder.
        return isAdded() ? (BookmarkListFragment) getChildFragmentManager().findFragmentById(R.id.bookmark_folder_page) : null;
    }

    private void openFolder(String folder) {
        // replace keeps at most one folder page, and commitNow makes it findable by
        // getFolderFragment right away.
        getChildFragmentManager().beginTransaction().replace(R.id.bookmark_folder_page, BookmarkListFragment.newInstance(folder)).commitNow();
        this.folderPage.setVisibility(View.VISIBLE);
    }

    private void closeFolder() {
        BookmarkListFragment folderFragment = getFolderFragment();
        if (folderFragment != null) {
            getChildFragmentManager().beginTransaction().remove(folderFragment).commitNow();
        }
        // folderPage is still null before onCreateView, for example when clearBookmarks runs that
        // early.
        if (this.folderPage != null) {
            this.folderPage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the bookmark in a tab in front in the browser window and leaves the hub for it.
     */
    final void openBookmark(Bookmark bookmark) {
        // The bookmark opens in front in the window the statics last registered; finishing the hub
        // then returns to that window.
        BrowserActivity.browserController.openTab(DialogShowMode.FOREGROUND, bookmark.getUrl());
        getActivity().finish();
    }

    /**
     * The row's menu: edit (then done reads the list again) or delete (a folder's page deletes
     * through its own list, the root here).
     */
    final void showBookmarkMenu(View anchor, Bookmark bookmark, Runnable done, BookmarkListFragment folderFragment) {
        DialogHelper.showPopupMenu(getContext(), anchor, R.menu.bookmark_row, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.bookmark_menu_edit) {
                    // The edit dialog runs done when it closes, so the list that opened the menu
                    // reads itself again.
                    new DialogBuilder(bookmarkStore, singleScheduler, mainScheduler).showEditBookmarkDialog(getActivity(), BrowserActivity.currentCallback, bookmark, dialog -> done.run());
                } else if (item.getItemId() == R.id.bookmark_menu_delete && folderFragment != null) {
                    // Inside a folder, the folder's own list does the delete, and done is not run
                    // here.
                    folderFragment.deleteBookmark(bookmark);
                } else if (item.getItemId() == R.id.bookmark_menu_delete) {
                    // At the root, the delete runs on singleScheduler and done runs after it
                    // succeeds.
                    bookmarkStore.deleteBookmark(bookmark).subscribeOn(singleScheduler).observeOn(mainScheduler).subscribe(deleted -> done.run());
                }
                // Every menu item counts as handled.
                return true;
            }
        });
    }

    /**
     * A row of the root: a folder (folder set) or a bookmark.
     */
    public static final class BookmarkItem {
        /**
         * Exactly one of folder and bookmark is set; onBindViewHolder tells the two row kinds
         * apart by checking whether bookmark is null.
         */
        final String folder;
        final Bookmark bookmark;
        /**
         * Once set, onBindViewHolder shows this icon instead of loading one.
         */
        private Bitmap bitmap;

        BookmarkItem(String folder, Bookmark bookmark) {
            this.folder = folder;
            this.bookmark = bookmark;
        }

        public final void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        final TextView titleView;
        final TextView urlView;
        final ImageView moreView;

        BookmarkViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.bookmark_icon);
            this.titleView = itemView.findViewById(R.id.bookmark_title);
            this.urlView = itemView.findViewById(R.id.bookmark_url);
            this.moreView = itemView.findViewById(R.id.bookmark_more);
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        /** Shows bookmark: a click opens it, its more icon or a long press shows its menu. */
        final void bind(BookmarkFragment fragment, Bookmark bookmark, Runnable done, BookmarkListFragment folderFragment) {
            // The listeners are set again on every bind, because a holder is recycled between
            // rows.
            this.titleView.setText(bookmark.getTitle());
            this.urlView.setText(bookmark.getUrl());
            this.itemView.setOnClickListener(v -> fragment.openBookmark(bookmark));
            this.moreView.setOnClickListener(v -> fragment.showBookmarkMenu(v, bookmark, done, folderFragment));
            this.itemView.setOnLongClickListener(v -> {
                fragment.showBookmarkMenu(v, bookmark, done, folderFragment);
                return true;
            });
        }
    }

    /**
     * A folder row opens the folder; a bookmark row opens the bookmark, its more icon or a long
     * press shows its menu.
     */
    public final class BookmarkAdapter extends RecyclerView.Adapter<BookmarkViewHolder> {
        private final List<BookmarkItem> items = new ArrayList<>();

        final void setItems(List<BookmarkItem> items) {
            // The given list is copied, so later changes to it do not reach the adapter;
            // notifyDataSetChanged redraws every row.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_row, parent, false));
        }

        @Override
        public void onBindViewHolder(BookmarkViewHolder holder, int position) {
            BookmarkItem item = this.items.get(position);
            if (item.bookmark == null) {
                // Folder rows hide the url and menu views and drop the long press, undoing what a
                // recycled bookmark row set.
                holder.titleView.setText(item.folder);
                holder.urlView.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> openFolder(item.folder));
                holder.itemView.setOnLongClickListener(null);
                return;
            }
            // A bookmark row turns those views back on in case the holder last showed a folder;
            // done reloads the root, and no folder list is passed.
            holder.urlView.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.bind(BookmarkFragment.this, item.bookmark, BookmarkFragment.this::reloadBookmarks, null);
            // The row's icon: the one the item holds, else the site's, set while the row still shows this url.
            String url = item.bookmark.getUrl();
            // The tag is replaced on every bookmark bind, so it holds the hash of the url the
            // holder shows now.
            holder.getImageView().setTag(url.hashCode());
            if (item.bitmap != null) {
                holder.getImageView().setImageBitmap(item.bitmap);
            } else {
                // Otherwise the icon loads on ioScheduler and is delivered on mainScheduler to a
                // BookmarkBitmapSetter, which is given the url, the adapter, the holder and the
                // item.
                imageCache.loadIcon(url, item.bookmark.getTitle()).subscribeOn(ioScheduler).observeOn(mainScheduler)
                        .subscribe(new BookmarkBitmapSetter(url, this, holder, item)::invoke);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }
}
