/*
 * Butter Knife binding for an OnloadDownloadDialog. The constructor finds the stream list and the
 * download button in the source view by id and stores them in the dialog's fields. It also sends
 * clicks on the download and close views to the dialog's onClick. unbind undoes both and can run
 * only once.
 */
package polaris.downloader.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

public class OnloadDownloadDialog_ViewBinding implements Unbinder {
  private OnloadDownloadDialog target;

  private View closeView;

  private View downloadBtnView;

  @UiThread
  public OnloadDownloadDialog_ViewBinding(final OnloadDownloadDialog target, View source) {
    this.target = target;

    View view;
    target.streamListView = Utils.findRequiredViewAsType(source, R.id.nx, "field 'streamListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ek, "field 'downloadBtn' and method 'onClick'");
    target.downloadBtn = Utils.castView(view, R.id.ek, "field 'downloadBtn'", TextView.class);
    // Kept only so unbind can detach the listener; the close view is kept the same way.
    downloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close view is wired for clicks but has no field on the dialog.
    view = Utils.findRequiredView(source, R.id.d5, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnloadDownloadDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above instead of repeating the clean-up.
    this.target = null;

    target.streamListView = null;
    target.downloadBtn = null;

    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
