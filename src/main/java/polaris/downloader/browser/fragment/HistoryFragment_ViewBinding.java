package polaris.downloader.browser.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

public class HistoryFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup throws if its view is absent, so the layout passed here must contain all three
     * ids.
     */
    public HistoryFragment_ViewBinding(HistoryFragment historyFragment, View view) {
        historyFragment.mListView = Utils.findRequiredViewAsType(view, R.id.i9, "field 'mListView'", RecyclerView.class);
        historyFragment.mEmptyText = Utils.findRequiredViewAsType(view, R.id.f6, "field 'mEmptyText'", TextView.class);
        historyFragment.mEmptyView = Utils.findRequiredView(view, R.id.f7, "field 'mEmptyView'");
    }
}
