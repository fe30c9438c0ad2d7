/*
 * Binding for DownloadingListViewHolder: the constructor assigns the holder's eight view fields
 * from the row view, and unbind() sets them back to null once.
 */
package polaris.downloader.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import nova.all.video.downloader.R;

public class DownloadingListViewHolder_ViewBinding implements Unbinder {
  private DownloadingListViewHolder target;

  public DownloadingListViewHolder_ViewBinding(final DownloadingListViewHolder itemView, View source) {
    this.target = itemView;
    // findRequiredViewAsType throws IllegalStateException naming the field when an id is absent or
    // its view has another type, so the row layout must contain all eight ids.
    itemView.name = ((TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ke, "field 'name'", TextView.class));
    itemView.size = ((TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.n3, "field 'size'", TextView.class));
    itemView.status = ((TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.np, "field 'status'", TextView.class));
    itemView.progressBar = ((ProgressBar) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lc, "field 'progressBar'", ProgressBar.class));
    itemView.statusIcon = ((ImageView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nr, "field 'statusIcon'", ImageView.class));
    itemView.icon = ((ImageView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class));
    itemView.more = ((ImageView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ji, "field 'more'", ImageView.class));
    itemView.checkBox = ((CheckBox) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.de, "field 'checkBox'", CheckBox.class));
  }

  @Override
  public void unbind() {
    DownloadingListViewHolder target = this.target;
    // target is nulled on the first call, so a repeated unbind() throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the row's views so the holder no longer references them.
    target.name = null;
    target.size = null;
    target.status = null;
    target.progressBar = null;
    target.statusIcon = null;
    target.icon = null;
    target.more = null;
    target.checkBox = null;
  }
}
