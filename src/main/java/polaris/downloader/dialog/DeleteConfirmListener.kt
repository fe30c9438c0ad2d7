/*
 * Handles the answer from the delete confirmation shown over the image viewer. On the positive
 * button it deletes the file through the hosting FilesListActivity, then either closes the viewer
 * when one image remained, or drops the current page from the viewer's list and refreshes its
 * counter and pager.
 */
package polaris.downloader.dialog

import polaris.downloader.downloadlist.model.DownloadedFile
import polaris.downloader.filesmanager.sub.FilesListActivity

class DeleteConfirmListener
(internal val dialog: ImageViewerDialog, internal val image: DownloadedFile) : ConfirmDialog.ConfirmDialogListener() {

    override fun onButtonClick(which: Int) {
        when (which) {
            ConfirmDialog.POSITIVE -> {
                (dialog.mContext as FilesListActivity).delete(image.path)
                if (dialog.images.size == 1) {
                    dialog.dismiss()
                } else {
                    if (dialog.images != null) {
                        if (dialog.viewPager.currentItem < dialog.images.size) {
                            (dialog.images as ArrayList<DownloadedFile>).removeAt(dialog.viewPager.currentItem)
                            dialog.imageCount = dialog.images.size
                            dialog.counterView.text = "${dialog.viewPager.currentItem + 1}/${dialog.imageCount}"
                        }
                    }

                    // After the adapter learns of the removal, setting the same index again leaves
                    // the pager on the image that followed the deleted one.
                    dialog.adapter.notifyDataSetChanged()
                    dialog.viewPager.setCurrentItem(dialog.viewPager.currentItem)

                }


            }
            else -> {

            }
        }
    }


}
