/*
 * ButterKnife binding for FilesListViewHolder that fills the same fields from the same ids as the
 * holder's constructor, but with required lookups that throw when a view is missing or has another
 * type. unbind nulls every field and its link to the holder, and a second call throws.
 */
package polaris.downloader.filesmanager.sub;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

public class FilesListViewHolder_ViewBinding implements Unbinder {

    private FilesListViewHolder target;

    public FilesListViewHolder_ViewBinding(FilesListViewHolder filesListViewHolder, View view) {
        this.target = filesListViewHolder;
        filesListViewHolder.fileNameView = Utils.findRequiredViewAsType(view, R.id.g6, "field 'fileNameView'", TextView.class);
        filesListViewHolder.fileSizeView = Utils.findRequiredViewAsType(view, R.id.g7, "field 'fileSizeView'", TextView.class);
        filesListViewHolder.fileTimeView = Utils.findRequiredViewAsType(view, R.id.g8, "field 'fileTimeView'", TextView.class);
        filesListViewHolder.videoThumbView = Utils.findRequiredViewAsType(view, R.id.q8, "field 'videoThumbView'", ImageView.class);
        // fileIconContainer is kept as a plain View, so no type check is made for it.
        filesListViewHolder.fileIconContainer = Utils.findRequiredView(view, R.id.g4, "field 'fileIconContainer'");
        filesListViewHolder.fileIconView = Utils.findRequiredViewAsType(view, R.id.g3, "field 'fileIconView'", ImageView.class);
        filesListViewHolder.moreView = Utils.findRequiredViewAsType(view, R.id.ji, "field 'moreView'", ImageView.class);
        filesListViewHolder.checkBoxView = Utils.findRequiredViewAsType(view, R.id.de, "field 'checkBoxView'", CheckBox.class);
        filesListViewHolder.perioldView = Utils.findRequiredViewAsType(view, R.id.l_, "field 'perioldView'", FrameLayout.class);
        // Uses the same R id as the constructor for the duration text.
        filesListViewHolder.time_duration = Utils.findRequiredViewAsType(view, R.id.time, "field 'time_duration'",
                TextView.class);
    }

    @Override
    public void unbind() {
        // The holder is read into a local first so its fields can still be cleared after the
        // binding's own reference is dropped.
        FilesListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fileNameView = null;
        target.fileSizeView = null;
        target.fileTimeView = null;
        target.videoThumbView = null;
        target.fileIconContainer = null;
        target.fileIconView = null;
        target.moreView = null;
        target.checkBoxView = null;
        target.perioldView = null;
        target.time_duration = null;
    }
}
