/*
 * Wires ImageDownloadDialog's fields to views of the dialog's content by id. Clicks on the rename,
 * cancel, OK, download and close views are routed to the dialog's onClick, which tells them apart
 * by id. Every lookup is required: a missing id or a wrong view type throws during binding, that
 * is, inside the dialog's constructor.
 */
package polaris.downloader.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

public class ImageDownloadDialog_ViewBinding implements Unbinder {
  public ImageDownloadDialog_ViewBinding(final ImageDownloadDialog target, View source) {
    target.mLengthView = Utils.findRequiredViewAsType(source, R.id.i1, "field 'mLengthView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ls, "field 'mRenameButton' and method 'onClick'");
    target.mRenameButton = Utils.castView(view, R.id.ls, "field 'mRenameButton'", TextView.class);
    // DebouncingOnClickListener drops further clicks until the main loop runs again, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRenameIcon = Utils.findRequiredViewAsType(source, R.id.lu, "field 'mRenameIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lt, "field 'mRenameCancelButton' and method 'onClick'");
    target.mRenameCancelButton = Utils.castView(view, R.id.lt, "field 'mRenameCancelButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv, "field 'mRenameOKButton' and method 'onClick'");
    target.mRenameOKButton = Utils.castView(view, R.id.lv, "field 'mRenameOKButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mThumbImage = Utils.findRequiredViewAsType(source, R.id.ow, "field 'mThumbImage'", ImageView.class);
    target.mThumbContainer = Utils.findRequiredView(source, R.id.ov, "field 'mThumbContainer'");
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.g3, "field 'mFileIcon'", ImageView.class);
    target.mFileIconContainer = Utils.findRequiredView(source, R.id.g4, "field 'mFileIconContainer'");
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.q9, "field 'mVideoTime'", TextView.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.q_, "field 'mVideoTitle'", EditText.class);
    // These two views are bound for clicks only; the dialog keeps no field for them.
    view = Utils.findRequiredView(source, R.id.ek, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.d5, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
