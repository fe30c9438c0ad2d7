/*
 * ButterKnife binding that fills a DownloadingListFragment's view fields from its root view and
 * clears them again. The constructor looks up each field's view id in source and casts the view to
 * the field's type. unbind() nulls the same fields and may run only once per binding.
 */
package polaris.downloader.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import nova.all.video.downloader.R;

import polaris.downloader.filesmanager.widget.CategoryLayout;
import polaris.downloader.filesmanager.widget.EmptyLayout;

public final class DownloadingListFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind(); null means the bindings were already cleared.
     */
    private DownloadingListFragment target;

    public DownloadingListFragment_ViewBinding(final DownloadingListFragment target, View source) {
        this.target = target;
        // Only this field uses findOptionalViewAsType; the rest call findViewById and castView
        // directly. In both forms a missing id leaves the field null instead of throwing, while a
        // view of the wrong type makes castView throw IllegalStateException naming the field.
        target.mFilesList = ((RecyclerView) butterknife.internal.Utils.findOptionalViewAsType(source, R.id.g5, "field 'mFilesList'", RecyclerView.class));
        target.mEmptyLayout = ((EmptyLayout) butterknife.internal.Utils.castView(source.findViewById(R.id.f5), R.id.f5, "field 'mEmptyLayout'", EmptyLayout.class));
        target.toolbar = ((Toolbar) butterknife.internal.Utils.castView(source.findViewById(R.id.pb), R.id.pb, "field 'toolbar'", Toolbar.class));
        target.mDeleteButton = ((ImageView) butterknife.internal.Utils.castView(source.findViewById(R.id.e0), R.id.e0, "field 'mDeleteButton'", ImageView.class));
        target.mSelectAllButton = ((ImageView) butterknife.internal.Utils.castView(source.findViewById(R.id.mr), R.id.mr, "field 'mSelectAllButton'", ImageView.class));
        target.mSettingButton = ((ImageView) butterknife.internal.Utils.castView(source.findViewById(R.id.mv), R.id.mv, "field 'mSettingButton'", ImageView.class));
        target.mSaleButton = ((ImageView) butterknife.internal.Utils.castView(source.findViewById(R.id.m5), R.id.m5, "field 'mSaleButton'", ImageView.class));
        target.mVideosView = ((CategoryLayout) butterknife.internal.Utils.castView(source.findViewById(R.id.qa), R.id.qa, "field 'mVideosView'", CategoryLayout.class));
        target.mImagesView = ((CategoryLayout) butterknife.internal.Utils.castView(source.findViewById(R.id.hk), R.id.hk, "field 'mImagesView'", CategoryLayout.class));
        target.mOthersView = ((CategoryLayout) butterknife.internal.Utils.castView(source.findViewById(R.id.l0), R.id.l0, "field 'mOthersView'", CategoryLayout.class));
        target.mTips = ((LinearLayout) butterknife.internal.Utils.castView(source.findViewById(R.id.ew), R.id.ew, "field 'mTips'", LinearLayout.class));
        target.mNativeAdContainer = ((LinearLayout) butterknife.internal.Utils.castView(source.findViewById(R.id.kh), R.id.kh, "field 'mNativeAdContainer'", LinearLayout.class));
    }

    @Override
    public void unbind() {
        DownloadingListFragment target = this.target;
        // The first call sets target to null, so a second call throws here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the fragment's references to the view tree, so code that
        // reads these fields after unbind sees null rather than old views.
        target.mFilesList = null;
        target.mEmptyLayout = null;
        target.toolbar = null;
        target.mDeleteButton = null;
        target.mSelectAllButton = null;
        target.mSettingButton = null;
        target.mSaleButton = null;
        target.mVideosView = null;
        target.mImagesView = null;
        target.mOthersView = null;
        target.mTips = null;
        target.mNativeAdContainer = null;
    }
}
