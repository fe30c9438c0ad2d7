/*
 * Shows the stored browsing history as a list, together with a native ad in a separate container.
 * After onCreate injects the dependencies and onCreateView binds the views, onViewCreated reads
 * all entries on the io scheduler and hands them on the main scheduler to HistoryAdapter, which
 * owns the row list. Tapping a row opens its URL in a foreground tab and closes the host activity.
 * The more icon or a long press opens a popup menu for that entry. With no entries, the empty view
 * replaces the list, and onResume uses that state to enable or dim a control in the host activity.
 */
package polaris.downloader.browser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import adsdk.core.AdViewBinder;
import adsdk.core.AdListener;
import adsdk.core.AdLoader;
import adsdk.core.NativeAd;
import adsdk.core.AdTracker;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.component.AppComponent;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryDatabase;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.dialog.mode.DialogShowMode;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.view.RecycleLinearLayoutManager;

public class HistoryFragment extends polaris.downloader.base.BaseFragment {
    /**
     * Used with mainScheduler so that database reads and icon loads run off the main thread and
     * their results come back on it.
     */
    @Inject
    @Named("io")
    Scheduler ioScheduler;
    @Inject
    @Named("main")
    Scheduler mainScheduler;
    /**
     * mListView, mEmptyText and mEmptyView are filled by ButterKnife.bind in onCreateView, through
     * HistoryFragment_ViewBinding, and stay null before that.
     */
    RecyclerView mListView;
    TextView mEmptyText;
    View mEmptyView;

    @Inject
    polaris.downloader.favicon.ImageCache thumbnailLoader;
    @Inject
    BookmarkStore bookmarkStore;

    @Inject
    HistoryRepository historySource;

    /**
     * Created in onViewCreated; onTabShown treats null as "view not built yet".
     */
    HistoryAdapter adapter;
    /**
     * Captured in onCreate; it stays null before that, and the ad code passes it to the ad loader
     * and the confirm dialog.
     */
    private Activity hostActivity = null;
    @Inject
    polaris.downloader.preference.UserPreferences userPreferences;
    /**
     * Looked up by hand in onCreateView rather than bound, so it is null until the view exists.
     */
    LinearLayout adContainer;



    /**
     * Does nothing for a null ad, so the container keeps whatever state loadAd left it in.
     */
    private void showAdView(NativeAd nativeAd) {
        if (nativeAd != null) {
            AdViewBinder.Builder builder = new AdViewBinder.Builder(R.layout.cw);
            builder.titleId(R.id.bv);
            builder.textId(R.id.bu);
            builder.iconImageId(R.id.bp);
            builder.clickTextId(R.id.bm);
            builder.mainMediaId(R.id.bk);
            builder.callToActionId(R.id.bn);
            AdViewBinder binder = builder.build();

            View newAdView = nativeAd.getAdView(hostActivity, binder);
            // Only the "fb_native_banner" ad type gets this extra confirmation step; other types
            // keep the ad view's own click handling.
            if (newAdView != null && "fb_native_banner".equals(nativeAd.getAdType())) {
                TextView titleTextView = newAdView.findViewById(R.id.bm);
                final TextView downloadTextView = newAdView.findViewById(R.id.bn);
                // ask for confirmation before forwarding the click to the call-to-action view
                titleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog.show(hostActivity, 0, R.string.h6, R.string.c0, R.string.bo, new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onItemClick(int item) {
                                // Item 0 is the confirming choice: the click is replayed on the
                                // call-to-action view, which is the one wired by callToActionId.
                                if (item == 0) {
                                    downloadTextView.performClick();
                                }
                            }
                        });
                    }
                });
            }

            if (newAdView != null) {
                // Any failure here, including a null adContainer, is swallowed, so the show and
                // impression events are logged only when the view was actually added.
                try {
                    // Clearing first keeps at most one ad in the container when a later ad
                    // replaces an earlier one.
                    adContainer.removeAllViews();
                    adContainer.addView(newAdView);
                    adContainer.setVisibility(View.VISIBLE);
                    AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_adshow", null);
                    AdTracker.getInstance().trackImpression(nativeAd, "ad_videopage_adshow");
                } catch (Exception e) {
                }
            }

        }
    }


    /**
     * Ad flow: hide the container, then show a cached ad at once or fall back to a fresh load;
     * this happens only with a network connection and when the user is not ad-free.
     */
    public void loadAd() {
        if (adContainer != null) {
            // Hidden up front so that a stale ad doesn't stay visible; showAdView makes the
            // container visible again only once a new view has been added.
            adContainer.setVisibility(View.GONE);
        }
        try {
            AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_come", null);
            if (!userPreferences.isAdFree()) {
                AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_ad_open", null);
                // The order of this list is passed to getCachedAd as the priority of ad sources.
                List<String> priorityList = new ArrayList<>();
                priorityList.add("adm_h");
                priorityList.add("adm_m");
                priorityList.add("adm");
                priorityList.add("mp");


                NativeAd nativeAd = AdLoader.getCachedAd(BrowserActivity.getInstance(), priorityList, "slot_files_ad",
                        "slot_home_native", "slot_download_page_ad");
                // Without a network, neither the cached ad nor the fallback is used, so the
                // container stays hidden.
                if (StorageNetworkUtils.isNetworkConnected(BrowserApp.getAppContext())) {
                    if (nativeAd != null) {
                        showAdView(nativeAd);
                    } else {
                        loadFallbackAd();
                    }
                    AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_with_network", null);
                } else {
                    AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_with_no_network", null);
                }

            } else {
                AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_ad_close", null);
            }
        } catch (Exception e) {
            // Any exception in the flow above, including one thrown before the ad-free check,
            // still ends in a fallback load.
            loadFallbackAd();
        }
    }

    /**
     * Loads an ad for the "slot_files_ad" slot and shows it once it arrives; auto-load is then
     * switched on for that slot.
     */
    private void loadFallbackAd() {
        AdLoader.getInstance("slot_files_ad", hostActivity).loadAd(hostActivity,
                2,
                1000L,
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The load finishes asynchronously, so the ad is attached only if the
                        // fragment is still resumed and visible at that moment.
                        if (isResumedAndVisible()) {
                            NativeAd nativeAd = AdLoader.getInstance("slot_files_ad", getActivity()).getAd();
                            showAdView(nativeAd);
                        }
                    }
                });
        AdLoader.getInstance("slot_files_ad", hostActivity).setAutoLoad(true);
    }

    /**
     * Closing the host activity after opening the tab returns the user to the browser with the
     * chosen page.
     */
    private void openHistoryItem(HistoryEntry historyItem) {
        BrowserActivity.browserController.openTab(DialogShowMode.FOREGROUND, historyItem.getUrl());

        getActivity().finish();
    }

    /**
     * Shows the empty state: the list is hidden and the empty view takes its place; onResume later
     * reads this visibility.
     */
    void showEmptyState() {
        mListView.setVisibility(View.GONE);
        mEmptyText.setText(R.string.ij);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent appComponent = BrowserApp.requireAppComponent();
        // Injection must come before onViewCreated, which uses ioScheduler, mainScheduler,
        // historySource and thumbnailLoader.
        appComponent.injectHistoryFragment(this);
        hostActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bt, container, false);
        // Fills mListView, mEmptyText and mEmptyView; onViewCreated relies on mListView being set
        // here.
        ButterKnife.bind(this, rootView);
        adContainer = rootView.findViewById(R.id.kh);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity hostActivity = getActivity();
        // The empty view counts as shown only if showEmptyState has already run; the history query
        // is asynchronous, so at the first resume its result may still be pending.
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            if (hostActivity ==  null) {
                return;
            }
            // With no history, the host's control is disabled and dimmed to 70% opacity; otherwise
            // it is re-enabled at full opacity.
            hostActivity.findViewById(R.id.e3).setEnabled(false);
            hostActivity.findViewById(R.id.e3).setAlpha(0.7f);
        } else {
            if (hostActivity == null) {
                return;
            }
            hostActivity.findViewById(R.id.e3).setEnabled(true);
            hostActivity.findViewById(R.id.e3).setAlpha(1.0f);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new HistoryAdapter();
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new RecycleLinearLayoutManager(getContext()));

        ((HistoryDatabase) historySource).getAllHistoryItems().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new io.reactivex.functions.Consumer<List<HistoryEntry>>() {
            @Override
            public void accept(List<HistoryEntry> entries) {
                // An empty result still reaches setItems, so the adapter shows zero rows under the
                // empty view.
                if (entries.isEmpty()) {
                    showEmptyState();
                }
                adapter.setItems(entries);
            }
        });
    }

    /**
     * Shown again in the tab pager: the list is read anew, so visits made since show.
     */
    public void onTabShown() {
        // Before onViewCreated there is no adapter to refill, so the reload is skipped.
        if (adapter == null) {
            return;
        }
        ((HistoryDatabase) historySource).getAllHistoryItems().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(items -> adapter.setItems(items));
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView;
        TextView subtitleView;
        ImageView logoView;
        ImageView moreView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            moreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int adapterPosition = getAdapterPosition();
            // NO_POSITION means the row is being removed or rebound, so the tap is ignored and no
            // stale entry is looked up.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (v == itemView) {
                    openHistoryItem(adapter.getItem(adapterPosition));
                } else if (v == moreView) {
                    HistoryFragment fragment = HistoryFragment.this;
                    HistoryEntry historyEntry = fragment.adapter.getItem(adapterPosition);
                    DialogHelper.showPopupMenu(fragment.getContext(), v,
                            R.menu.e,
                            new HistoryMenuItemClickListener(fragment, historyEntry));
                }
            }
        }


        @Override
        public boolean onLongClick(View v) {
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                HistoryFragment fragment = HistoryFragment.this;
                HistoryEntry historyEntry = fragment.adapter.getItem(adapterPosition);
                DialogHelper.showPopupMenu(fragment.getContext(), v, R.menu.e,
                        new HistoryMenuItemClickListener(fragment, historyEntry));
                // Returning true consumes the long press, so onClick does not also fire for it.
                return true;
            }
            return false;
        }
    }

    public class HistoryAdapter extends RecyclerView.Adapter {
        /**
         * The adapter's own list; setItems copies entries into it rather than keeping the caller's
         * list.
         */
        private List<HistoryEntry> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.ac, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            HistoryEntry entry = items.get(position);

            viewHolder.titleView.setText(entry.getTitle());
            viewHolder.subtitleView.setText(entry.getUrl());

            // Icons load asynchronously for each bind, and the result is delivered on the main
            // thread to a HistoryLogoConsumer built from this adapter and the holder.
            thumbnailLoader
                    .loadIcon(entry.getUrl(), entry.getTitle())
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new HistoryLogoConsumer(this, viewHolder));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public HistoryEntry getItem(int position) {
            return items.get(position);
        }

        /**
         * Replaces the whole content; for example, a refresh with 5 entries after 3 leaves exactly
         * 5 rows.
         */
        public void setItems(List<HistoryEntry> items) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();

        }

        /**
         * List.remove drops the first entry equal to item; removing the last one switches the
         * fragment to the empty state.
         */
        public void removeItem(HistoryEntry item) {
            items.remove(item);
            notifyDataSetChanged();
            if (items.isEmpty()) {
                showEmptyState();

            }
        }

    }
}
