/*
 * Fragment that lists every history entry in a RecyclerView. After Dagger injection in onCreate
 * and view binding in onCreateView, onViewCreated installs the adapter and subscribes once to the
 * full history query. The query runs on the subscribe scheduler, and results are delivered on the
 * observe scheduler. Each result replaces the adapter's list, and an empty one swaps the list for
 * an empty-state message. Each bound row loads its icon asynchronously through the image cache and
 * picks its action icon by whether the URL is already in the home data.
 */
package polaris.downloader.browser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.database.history.HistoryDatabase;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.view.HomeDataManager;
import polaris.downloader.view.RecycleLinearLayoutManager;

public class DialHistoryFragment extends Fragment {
  /**
   * The three view fields are filled by the generated view binding in onCreateView.
   */
  View mEmptyView;

  RecyclerView mListView;

  TextView mEmptyText;

  /**
   * Set by the injection in onCreate, which must run before onViewCreated and row binding use
   * them.
   */
  HistoryRepository historyDataSource;
  ImageCache imageLoader;

  /**
   * The history query and the icon loads run on this scheduler.
   */
  Scheduler subscribeScheduler;

  /**
   * Results are handled on this scheduler, and the handlers touch views, so it must deliver on the
   * main thread.
   */
  Scheduler observeScheduler;

  DialHistoryFragment.HistoryAdapter adapter;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    ((DaggerAppComponent) BrowserApp.requireAppComponent()).injectDialHistoryFragment(this);
  }

  @Override
  public View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    // The view is not attached to the container here because the fragment manager adds it.
    View inflate = layoutInflater.inflate(R.layout.bt, viewGroup, false);
    ButterKnife.bind(this, inflate);
    return inflate;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    adapter = new DialHistoryFragment.HistoryAdapter();
    mListView.setAdapter(adapter);
    mListView.setLayoutManager(new RecycleLinearLayoutManager(getContext()));
    ((HistoryDatabase) historyDataSource)
        .getAllHistoryItems()
        .subscribeOn(subscribeScheduler)
        .observeOn(observeScheduler)
        .subscribe(
            new io.reactivex.functions.Consumer() {
              @Override
              public void accept(Object o) {
                List<HistoryEntry> list = (List<HistoryEntry>) o;
                // An empty result hides the list and shows the empty view. The list is still
                // passed on so the adapter clears.
                if (list.isEmpty()) {
                  mListView.setVisibility(View.GONE);
                  mEmptyText.setText(R.string.ij);
                  mEmptyView.setVisibility(android.view.View.VISIBLE);
                }
                adapter.updateItems(list);
              }
            });
  }

  public class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so the row count is zero until the first query result arrives.
     */
    private List<HistoryEntry> items = new ArrayList();

    public int getItemCount() {
      return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      HistoryViewHolder historyHolder = (HistoryViewHolder) viewHolder;
      HistoryEntry historyEntry = items.get(position);
      historyHolder.titleView.setText(historyEntry.getTitle());
      historyHolder.subtitleView.setText(historyEntry.getUrl());
      // The icon arrives later through DialLogoConsumer, which is given both this adapter and the
      // row's holder.
      imageLoader
          .loadIcon(historyEntry.getUrl(), historyEntry.getTitle())
          .subscribeOn(subscribeScheduler)
          .observeOn(observeScheduler)
          .subscribe(new DialLogoConsumer(this, historyHolder));

      // Entries already in the home data get a different action icon; the others get the row's
      // own add icon back, as a recycled row may still show the other.
      if (HomeDataManager.getInstance().getHomeData().contains(
          historyEntry.getUrl())) {
        historyHolder.actionIcon.setImageResource(R.drawable.c6);
      } else {
        historyHolder.actionIcon.setImageResource(R.drawable.btn_promo);
      }
      // The click listener captures this entry, its position at bind time, and the holder.
      historyHolder.moreView.setOnClickListener(
          new DialAddClickListener(this, historyEntry, position, historyHolder));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return new HistoryViewHolder(
          LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bw, viewGroup, false));
    }

    /**
     * The field is swapped before diffing, so the callback reads the new list through items and
     * the old one through the captured oldItems.
     */
    public void updateItems(List<HistoryEntry> list) {
      final List<HistoryEntry> oldItems = items;
      items = list;
      androidx.recyclerview.widget.DiffUtil.calculateDiff(
              new androidx.recyclerview.widget.DiffUtil.Callback() {
                // size of the new list
                @Override
                public int getNewListSize() {
                  return items.size();
                }

                // size of the old list
                @Override
                public int getOldListSize() {
                  return oldItems.size();
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                  // Both checks compare by reference, so only the very same HistoryEntry object
                  // counts as unchanged; a fresh query with equal data shows up as all-new rows.
                  return oldItems.get(oldPosition) == items.get(newPosition);
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                  return oldItems.get(oldPosition) == items.get(newPosition);
                }
              })
          .dispatchUpdatesTo(this);
      // adapter is the outer field, which onViewCreated sets to this same instance, so a full
      // refresh follows the granular updates.
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Fields are filled by ButterKnife.bind in the constructor, through the generated row binding.
   */
  class HistoryViewHolder extends RecyclerView.ViewHolder {
    ImageView actionIcon;

    ImageView logoView;

    ImageView moreView;

    TextView subtitleView;

    TextView titleView;

    public HistoryViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
