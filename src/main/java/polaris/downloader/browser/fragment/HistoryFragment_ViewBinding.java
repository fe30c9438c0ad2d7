/*
 * Binds the list, the empty-state text and the empty view of the history fragment's layout onto
 * HistoryFragment, and clears them on unbind.
 */
package polaris.downloader.browser.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

public class HistoryFragment_ViewBinding implements Unbinder {
    private HistoryFragment target;

    /**
     * Each lookup throws if its view is absent from the inflated layout; mEmptyView is bound as a
     * plain View, with no type check.
     */
    public HistoryFragment_ViewBinding(HistoryFragment historyFragment, View view) {
        this.target = historyFragment;
        historyFragment.mListView = Utils.findRequiredViewAsType(view, R.id.i9, "field 'mListView'", RecyclerView.class);
        historyFragment.mEmptyText = Utils.findRequiredViewAsType(view, R.id.f6, "field 'mEmptyText'", TextView.class);
        historyFragment.mEmptyView = Utils.findRequiredView(view, R.id.f7, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
        HistoryFragment target = this.target;
        // A second unbind fails here because target was already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the fragment's references to the list and empty-state views.
        target.mListView = null;
        target.mEmptyText = null;
        target.mEmptyView = null;
    }
}
