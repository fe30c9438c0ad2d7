/*
 * ButterKnife binding for FilesListActivity. The constructor looks up each required view in the
 * inflated layout by id, checks its type and stores it in the activity's package-visible fields,
 * and sends clicks on the select-all and delete icons to the activity's onClick. unbind nulls
 * those fields and may be called only once.
 */
package polaris.downloader.filesmanager.sub;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

import polaris.downloader.filesmanager.widget.EmptyLayout;

public class FilesListActivity_ViewBinding implements Unbinder {

    private FilesListActivity target;

    public FilesListActivity_ViewBinding(final FilesListActivity filesListActivity, View view) {
        this.target = filesListActivity;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a mismatched layout fails at bind time rather than on first use.
        filesListActivity.mToolbarView = Utils.findRequiredViewAsType(view, R.id.pb, "field 'mToolbarView'", Toolbar.class);
        filesListActivity.mEmptyLayout = Utils.findRequiredViewAsType(view, R.id.f5, "field 'mEmptyLayout'", EmptyLayout.class);
        filesListActivity.mFileListView = Utils.findRequiredViewAsType(view, R.id.g5, "field 'mFileListView'", RecyclerView.class);
        // The two icons are fetched as plain views first so the click listener can be set on them
        // and the cast done separately; both listeners call the same onClick, which tells them
        // apart by id.
        View selectAllView = Utils.findRequiredView(view, R.id.mr, "field 'mSelectAllMenu' and method 'onClick'");
        filesListActivity.mSelectAllMenu = Utils.castView(selectAllView, R.id.mr, "field 'mSelectAllMenu'", ImageView.class);
        // DebouncingOnClickListener passes one tap at a time to doClick and drops repeats that
        // arrive before it is reset.
        selectAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                filesListActivity.onClick(clicked);
            }
        });
        View deleteView = Utils.findRequiredView(view, R.id.e0, "field 'mDeleteMenu' and method 'onClick'");
        filesListActivity.mDeleteMenu = Utils.castView(deleteView, R.id.e0, "field 'mDeleteMenu'", ImageView.class);
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                filesListActivity.onClick(clicked);
            }
        });
        filesListActivity.mNativeAdContainer = Utils.findRequiredViewAsType(view, R.id.kh, "field 'mNativeAdContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FilesListActivity target = this.target;
        // A second unbind throws instead of clearing again; target is dropped before the fields
        // are cleared, so the binding no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarView = null;
        target.mEmptyLayout = null;
        target.mFileListView = null;
        target.mSelectAllMenu = null;
        target.mDeleteMenu = null;
        target.mNativeAdContainer = null;
    }
}
