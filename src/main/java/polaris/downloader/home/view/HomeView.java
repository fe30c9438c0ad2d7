/*
 * Home page view that combines a drag-and-drop grid of shortcuts with a recent-history list.
 * onFinishInflate builds the GridLayoutController over the grid, and most grid methods check it
 * for null, so they do nothing before inflation. The history part sits in a ViewStub that the
 * first showHistory call inflates; bindData and setHistory feed it. The constructor injects the
 * repository, image cache and two schedulers: database and icon work subscribe on
 * subscribeScheduler, and view updates run on observeScheduler. Row taps and popup menus go
 * through the inner holder, the adapter and MenuClickHandler.
 */
package polaris.downloader.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import butterknife.ButterKnife;

import io.reactivex.Scheduler;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryDatabase;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.home.HomeViewBase;
import polaris.downloader.home.shortcut.ShortcutStore;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.view.InterceptLinearLayout;
import polaris.downloader.view.RecycleLinearLayoutManager;
import polaris.downloader.view.draggrid.DragGridView;
import polaris.downloader.view.draggrid.GridLayoutController;

public class HomeView extends HomeViewBase implements View.OnClickListener {

    private GridLayoutController dragController;
    /**
     * Stays null until the history stub inflates, and showHistory uses that null to decide whether
     * to inflate.
     */
    private InterceptLinearLayout interceptLayout;

    /**
     * Package-private so HomeViewInjector can set it and MenuClickHandler can read it.
     */
    Scheduler observeScheduler;

    private DragGridView dragGrid;

    private ImageView clearButton;

    /**
     * contentLayout, historyList and emptyView are assigned only during the lazy inflation in
     * showHistory and stay null before it.
     */
    LinearLayout contentLayout;

    RecyclerView historyList;

    View emptyView;

    BookmarkStore bookmarkStore;
    /**
     * Created together with the history views, so showHistory treats a non-null adapter as a sign
     * that those views exist.
     */
    HistoryAdapter historyAdapter;
    HistoryRepository historyRepository;
    ImageCache imageCache;
    Scheduler subscribeScheduler;
    private BrowserActivity browser;

    /**
     * Clears all stored history, then hides the history views on the observe scheduler. The cast
     * throws ClassCastException if historyRepository is not a HistoryDatabase.
     */
    void clearHistory() {
        ((HistoryDatabase) historyRepository).deleteHistory()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        // Runs on observeScheduler once the delete completes, so the view changes
                        // happen on that scheduler.
                        HomeView.this.hideHistoryViews();
                    }
                });
    }

    /**
     * Hands the intent to the grid controller to add a speed dial, and does nothing before
     * inflation.
     */
    public void handleIntent(Intent intent) {
        if (dragController != null) {
            dragController.addSpeedDial(intent);
        }
    }

    public void setHistory(Vector<HistoryEntry> items) {
        showHistory(items);
    }

    /**
     * Unlike the other grid calls, this one does not check dragController for null, so it needs
     * onFinishInflate to have run first.
     */
    public void setBrowser(BrowserActivity browser) {
        this.browser = browser;
        this.dragController.attachActivity(browser);
    }

    /**
     * A null store does nothing. Without a controller the grid update is skipped, but the history
     * is still shown.
     */
    public void bindData(ShortcutStore pageModel) {
        if (pageModel != null) {
            if (dragController != null) {
                dragController.setGridItems(pageModel.getShortcuts());
            }
            showHistory(pageModel.getHistoryEntries());
        }
    }

    /**
     * Has no effect until the history stub has been inflated.
     */
    public void setInterceptEnabled(boolean enabled) {
        if (interceptLayout != null) {
            interceptLayout.setIntercepting(enabled);
        }
    }

    public void bindShortcuts(ShortcutStore pageModel) {
        if (pageModel != null && this.dragController != null) {
            dragController.setGridItems(pageModel.getShortcuts());
        }
    }

    /**
     * On the first call it inflates the stub and wires up the list, adapter, layout manager and
     * clear button. If inflation throws InflateException it returns early with interceptLayout
     * still null, so a later call tries again.
     */
    private void showHistory(Vector<HistoryEntry> items) {

        if (interceptLayout == null) {
            ViewStub interceptViewStub = findViewById(R.id.jj);
            try {
                interceptLayout = (InterceptLinearLayout) interceptViewStub.inflate();
            } catch (InflateException e) {
                return;
            }
            historyList = interceptLayout.findViewById(R.id.i9);
            clearButton = interceptLayout.findViewById(R.id.p1);
            clearButton.setOnClickListener(this);
            historyAdapter = new HistoryAdapter();
            emptyView = findViewById(R.id.jk);
            historyList.setAdapter(historyAdapter);
            historyList.setLayoutManager(
                    new RecycleLinearLayoutManager(getContext()));
            contentLayout = (LinearLayout) findViewById(R.id.h7);
        }

        if (this.historyAdapter != null) {
            // A null or empty list hides the history, then disables the clear button and dims it
            // to half alpha. emptyView is left as it was on this path.
            if (items == null || items.size() == 0) {
                this.hideHistoryViews();
                this.contentLayout.setVisibility(View.GONE);
                this.clearButton.setEnabled(false);
                this.clearButton.setAlpha(0.5f);
                return;
            }
            // A non-empty list hides the empty view and shows every history view before handing
            // the items to the adapter.
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
            clearButton.setEnabled(true);
            clearButton.setAlpha(1f);
            interceptLayout.setVisibility(View.VISIBLE);
            historyAdapter.setItems(items);

        }
    }

    /** While the speed dials are edited, the recent-history list takes no touches. */
    public void setEditMode(boolean editMode) {
        setInterceptEnabled(editMode);
    }

    public boolean isEditing() {
        return this.dragController != null && this.dragController.isEditMode();
    }

    /**
     * Leaves the grid's edit mode, and does nothing before inflation.
     */
    public void endEditing() {
        if (this.dragController != null) {
            this.dragController.exitEditMode();
        }
    }

    /**
     * Needs the history views to be inflated, because contentLayout and historyList are used
     * without null checks; only clearButton is checked.
     */
    void hideHistoryViews() {
        contentLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        if (clearButton != null) {
            clearButton.setAlpha(0.5f);
            clearButton.setEnabled(false);
        }
    }

    /**
     * Injection runs in the constructor, before onFinishInflate, so the schedulers and stores are
     * set before any view work uses them.
     */
    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BrowserApp.requireAppComponent().injectHomeView(this);
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is handled. A button index of 0 clears the history, and the
        // analytics event is logged whichever button was chosen.
        if (v == this.clearButton) {
            ConfirmDialog.show(getContext(), R.string.cp,
                    0,
                    R.string.c0,
                    R.string.bo,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onButtonClick(int which) {
                            if (which == 0) {
                                clearHistory();
                            }
                            AnalyticsTracker.getInstance().logEventWithParams("home_mostvisited_delete", null);
                        }
                    });
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The controller is created here and nowhere else, so the grid id must exist in the
        // inflated layout.
        dragGrid = findViewById(R.id.nb);
        dragController = new GridLayoutController(getContext(), dragGrid);
    }

    /**
     * Inner class, so it can reach the enclosing view's adapter, browser and context.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView logoView;
        ImageView moreView;
        TextView subtitleView;
        TextView titleView;

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            // NO_POSITION means the row has no current adapter position, for example while it is
            // being removed, and such taps are ignored.
            if (position != RecyclerView.NO_POSITION) {
                HistoryEntry item = historyAdapter.getItem(position);
                // Tapping the row opens its URL when a browser is set and logs the click either
                // way. Tapping the more icon opens the same popup as a long press.
                if (v == this.itemView) {
                    if (browser != null) {
                        browser.loadUrl(item.getUrl());
                    }
                    AnalyticsTracker.getInstance().logEventWithParams("home_mostvisited_click", null);
                } else if (v == this.moreView) {
                    DialogHelper.showPopupMenu(getContext(), v, R.menu.e, new MenuClickHandler(HomeView.this, item));

                }

            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true to consume the press only when a popup was shown.
            int position = this.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                HistoryEntry item = historyAdapter.getItem(position);
                DialogHelper.showPopupMenu(getContext(), v, R.menu.e, new MenuClickHandler(HomeView.this, item));

                return true;
            } else {
                return false;
            }
        }

        public HistoryViewHolder(View view) {
            super(view);
            // The fields are bound first because moreView is used a few lines below.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            moreView.setOnClickListener(this);
        }
    }

    /**
     * setItems keeps the caller's list object itself rather than a copy.
     */
    class HistoryAdapter extends RecyclerView.Adapter {
        private List<HistoryEntry> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
            HistoryEntry entry = this.items.get(position);
            holder.titleView.setText(entry.getTitle());
            holder.subtitleView.setText(entry.getUrl());
            // The icon is fetched by URL and title on subscribeScheduler and set on the row on
            // observeScheduler.
            imageCache.loadIcon(entry.getUrl(), entry.getTitle())
                    .subscribeOn(subscribeScheduler)
                    .observeOn(observeScheduler)
                    .subscribe(new LogoBitmapCallback(this, holder));
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ac,
                    parent, false));
        }

        public HistoryEntry getItem(int position) {
            return this.items.get(position);
        }

        /**
         * Entries compare by identity (==) for both sameness and contents, so an entry with equal
         * values but a different object counts as removed and re-inserted. The computed diff is
         * dispatched, and then notifyDataSetChanged rebinds every row.
         */
        public void setItems(List<HistoryEntry> list) {
            // The old list is captured before it is replaced so that the callback can compare old
            // and new positions.
            final List<HistoryEntry> oldItems = this.items;
            this.items = list;
            DiffUtil.Callback diff = new DiffUtil.Callback() {


                @Override
                public boolean areItemsTheSame(int oldItem, int newItem) {
                    return oldItems.get(oldItem) == HistoryAdapter.this.items.get(newItem);
                }

                @Override
                public boolean areContentsTheSame(int oldItem, int newItem) {
                    return oldItems.get(oldItem) == HistoryAdapter.this.items.get(newItem);
                }

                @Override
                public int getNewListSize() {
                    return HistoryAdapter.this.items.size();
                }

                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }
            };
            DiffUtil.calculateDiff(diff).dispatchUpdatesTo(this);
            notifyDataSetChanged();
        }

        /**
         * Copies the current list, removes the first entry equal to historyEntry and diffs against
         * the copy. With three rows, deleting the middle one leaves two and reports one removal at
         * position 1. An empty result hides the history views.
         */
        public void removeItem(HistoryEntry historyEntry) {
            List<HistoryEntry> list = new ArrayList<>();
            list.addAll(items);
            list.remove(historyEntry);
            setItems(list);
            if (list.isEmpty()) {
                hideHistoryViews();
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }
}
