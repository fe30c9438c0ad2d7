/*
 * Binding for PicGridViewHolder: the constructor keeps the holder and looks up a thumbnail image
 * by the same id the file rows use for videoThumbView; unbind drops that reference, and a second
 * unbind throws IllegalStateException.
 */
package polaris.downloader.filesmanager.sub;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

public class PicGridViewHolder_ViewBinding implements Unbinder {
  private PicGridViewHolder target;

  public PicGridViewHolder_ViewBinding(PicGridViewHolder target, View source) {
    this.target = target;
    ImageView thumbView = Utils.findRequiredViewAsType(source, R.id.q8, "field 'videoThumbView'", ImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    PicGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
