/*
 * Butter Knife binding for the fragment. It finds the list, the empty-text label and the empty
 * container in the inflated layout and stores them on the fragment; unbind sets them back to null.
 * The list and label are checked against RecyclerView and TextView, while the container is taken
 * as a plain View. A second unbind throws.
 */
package polaris.downloader.browser.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import nova.all.video.downloader.R;

public class DialHistoryFragment_ViewBinding implements Unbinder {
  private DialHistoryFragment target;

  public DialHistoryFragment_ViewBinding(final DialHistoryFragment historyFragment, View view) {
    this.target = historyFragment;
    historyFragment.mListView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.i9, "field 'mListView'", RecyclerView.class);
    historyFragment.mEmptyText = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.f6, "field 'mEmptyText'", TextView.class);
    historyFragment.mEmptyView = butterknife.internal.Utils.findRequiredView(view, R.id.f7, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    DialHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyText = null;
    target.mEmptyView = null;
  }
}
