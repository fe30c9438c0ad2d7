/*
 * Turns a tap on one of an ImageViewerDialog's buttons into the action chosen by the integer code
 * given at construction. The actions are: share the image on the ViewPager's current page, delete
 * that image, or dismiss the dialog. Each instance holds one code and one dialog, so a dialog
 * needs a separate listener for each button.
 */
package polaris.downloader.dialog;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import polaris.downloader.downloadlist.model.DownloadedFile;
import polaris.downloader.utils.FileSharer;

/**
 * One listener class serves three buttons of an ImageViewerDialog, chosen by action.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final ImageViewerDialog target;

    // 0: share the current image, 1: delete it, 2: close the dialog
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FileSharer sharer = FileSharer.INSTANCE;
                Context context = this.target.getContext();
                List<DownloadedFile> images = this.target.getImages();
                ViewPager viewPager = this.target.getViewPager();
                // The pager's current page index picks the file from getImages, so the pager's
                // pages must follow that list's order.
                String path = images.get(viewPager.getCurrentItem()).path;
                sharer.shareFile(context, path);
                return;
            case 1:
                List<DownloadedFile> images2 = this.target.getImages();
                ViewPager viewPager2 = this.target.getViewPager();
                ImageViewerDialog.Companion.showDeleteDialog(this.target, images2.get(viewPager2.getCurrentItem()));
                return;
            case 2:
                this.target.dismiss();
                return;
            default:
                // Throwing null raises a NullPointerException, so any code outside 0 to 2 fails at
                // click time.
                throw null;
        }
    }

    public DialogClickListener(int action, ImageViewerDialog target) {
        this.action = action;
        this.target = target;
    }
}
