/*
 * Butter Knife binding for SniffDownloadDialog. The constructor finds each view in the source view
 * by id and stores it in the dialog's field. It sends clicks from the three rename controls, the
 * download view and the close view to the dialog's onClick through debouncing listeners. The
 * clickable views are also kept here so unbind can remove their listeners after nulling the
 * dialog's fields, and unbind may run only once.
 */
package polaris.downloader.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SniffDownloadDialog_ViewBinding implements Unbinder {
  private SniffDownloadDialog target;

  private View renameView;

  private View renameCancelView;

  private View renameOkView;

  private View downloadView;

  private View closeView;

  @UiThread
  public SniffDownloadDialog_ViewBinding(final SniffDownloadDialog target, View source) {
    this.target = target;

    View view;
    // The rename button is both a field and a click source, so it is found as a plain view and
    // then cast; the cancel and OK buttons follow the same pattern.
    view = Utils.findRequiredView(source, R.id.ls, "field 'mRenameButton' and method 'onClick'");
    target.mRenameButton = Utils.castView(view, R.id.ls, "field 'mRenameButton'", TextView.class);
    renameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The rename icon, thumbnail, duration, title, list and duration frame are fields only and get
    // no click listener.
    target.mRenameIcon = Utils.findRequiredViewAsType(source, R.id.lu, "field 'mRenameIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lt, "field 'mRenameCancelButton' and method 'onClick'");
    target.mRenameCancelButton = Utils.castView(view, R.id.lt, "field 'mRenameCancelButton'", TextView.class);
    renameCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv, "field 'mRenameOKButton' and method 'onClick'");
    target.mRenameOKButton = Utils.castView(view, R.id.lv, "field 'mRenameOKButton'", TextView.class);
    renameOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mThumbImage = Utils.findRequiredViewAsType(source, R.id.ow, "field 'mThumbImage'", ImageView.class);
    target.mThumbContainer = Utils.findRequiredView(source, R.id.ov, "field 'mThumbContainer'");
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.q9, "field 'mVideoTime'", TextView.class);
    // The title is bound as an EditText because the dialog renames the file through it.
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.q_, "field 'mVideoTitle'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.ep, "field 'mListView'", StickyListHeadersListView.class);
    target.perioldView = Utils.findRequiredViewAsType(source, R.id.l_, "field 'perioldView'", FrameLayout.class);
    // Download and close have no field on the dialog; they are only wired for clicks, and their
    // ids match the cases in SniffDownloadDialog.onClick.
    view = Utils.findRequiredView(source, R.id.ek, "method 'onClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    SniffDownloadDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw above.
    this.target = null;

    target.mRenameButton = null;
    target.mRenameIcon = null;
    target.mRenameCancelButton = null;
    target.mRenameOKButton = null;
    target.mThumbImage = null;
    target.mThumbContainer = null;
    target.mVideoTime = null;
    target.mVideoTitle = null;
    target.mListView = null;
    target.perioldView = null;

    // Detaching the listeners stops clicks from reaching the dialog once its fields are null.
    renameView.setOnClickListener(null);
    renameView = null;
    renameCancelView.setOnClickListener(null);
    renameCancelView = null;
    renameOkView.setOnClickListener(null);
    renameOkView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
