/*
 * Butter Knife binding for a history row holder. The constructor looks up five required child
 * views by id and expected type and stores them in the holder's fields; unbind sets all of them
 * back to null. A missing view or a view of the wrong type makes the constructor throw, and a
 * second unbind throws IllegalStateException.
 */
package polaris.downloader.browser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import nova.all.video.downloader.R;

public class DialHistoryFragment$HistoryViewHolder_ViewBinding implements Unbinder {
  private DialHistoryFragment.HistoryViewHolder target;

  public DialHistoryFragment$HistoryViewHolder_ViewBinding(final DialHistoryFragment.HistoryViewHolder historyViewHolder, View view) {
    this.target = historyViewHolder;
    // All ids come from the app's R class.
    historyViewHolder.titleView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.title, "field 'titleView'", TextView.class);
    historyViewHolder.subtitleView = butterknife.internal.Utils.findRequiredViewAsType(view, nova.all.video.downloader.R.id.o1, "field 'subtitleView'", TextView.class);
    historyViewHolder.logoView = butterknife.internal.Utils.findRequiredViewAsType(view, nova.all.video.downloader.R.id.id, "field 'logoView'", ImageView.class);
    historyViewHolder.moreView = butterknife.internal.Utils.findRequiredViewAsType(view, nova.all.video.downloader.R.id.ji, "field 'moreView'", ImageView.class);
    historyViewHolder.actionIcon = butterknife.internal.Utils.findRequiredViewAsType(view, nova.all.video.downloader.R.id.az, "field 'actionIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialHistoryFragment.HistoryViewHolder target = this.target;
    // The target field doubles as a bound marker, so clearing it first makes any later unbind
    // fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
    target.logoView = null;
    target.moreView = null;
    target.actionIcon = null;
  }
}
