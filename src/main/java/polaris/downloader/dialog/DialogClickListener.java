package polaris.downloader.dialog;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import polaris.downloader.downloadlist.model.DownloadedFile;
import polaris.downloader.utils.FileSharer;

/**
 * One listener class serves three buttons of an ImageViewerDialog, chosen by action. target must
 * be that dialog, or the cast fails.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    // 0: share the current image, 1: delete it, 2: close the dialog
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FileSharer sharer = FileSharer.INSTANCE;
                Context context = ((ImageViewerDialog) this.target).getContext();
                List images = ((ImageViewerDialog) this.target).getImages();
                ViewPager viewPager = ((ImageViewerDialog) this.target).getViewPager();
                // The file acted on is the page now showing, so the image list and the pager
                // indexes must line up.
                String path = ((DownloadedFile) images.get(viewPager.getCurrentItem())).path;
                sharer.shareFile(context, path);
                return;
            case 1:
                ImageViewerDialog imageViewerDialog = (ImageViewerDialog) this.target;
                List images2 = imageViewerDialog.getImages();
                ViewPager viewPager2 = ((ImageViewerDialog) this.target).getViewPager();
                ImageViewerDialog.Companion.showDeleteDialog(imageViewerDialog, (DownloadedFile) images2.get(viewPager2.getCurrentItem()));
                return;
            case 2:
                ((ImageViewerDialog) this.target).dismiss();
                return;
            default:
                // Any other action throws a NullPointerException.
                throw null;
        }
    }

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
