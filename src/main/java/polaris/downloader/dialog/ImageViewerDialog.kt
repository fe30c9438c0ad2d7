/*
 * Shows a full-screen dialog that pages through downloaded images from a chosen start index and
 * keeps an "n/total" counter in step with the pager. The init block attaches a listener to each of
 * three buttons, a dismiss listener, the PhotoPagerAdapter and a page-change listener. It also
 * preloads an interstitial ad slot. The companion's showDeleteDialog opens a confirmation whose
 * DeleteConfirmListener reads and writes images, imageCount, counterView and adapter from outside
 * this class. showExitAd logs analytics at each branch and shows an interstitial only when one is
 * ready. onCreate sizes the window to the screen.
 */
package polaris.downloader.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import nova.all.video.downloader.R
import adsdk.core.AdLoader
import adsdk.core.AdEventTracker
import polaris.downloader.BrowserApp
import polaris.downloader.MainActivity
import polaris.downloader.analytics.AnalyticsTracker
import polaris.downloader.downloadlist.model.DownloadedFile
import polaris.downloader.utils.StorageNetworkUtils
import polaris.downloader.utils.ToastUtils
import polaris.downloader.view.ShowImagesViewPager

class ImageViewerDialog(internal val mContext: Context, files: List<DownloadedFile>, position: Int) : Dialog(mContext, R.style.o4) {
    /**
     * This is the same list object that was passed in and given to the adapter, so
     * DeleteConfirmListener's removals show up in the pager.
     */
    val images: List<DownloadedFile> = files
    private var startPosition: Int = 0
    private val rootView: View = View.inflate(mContext, R.layout.bk, null)
    val counterView: TextView = rootView.findViewById<TextView>(R.id.kx)!!
    val viewPager = rootView.findViewById<View>(R.id.qe) as ShowImagesViewPager
    internal lateinit var adapter: PhotoPagerAdapter
    var imageCount = 0


    init {
        ArrayList<Any>()
        // An out-of-range start index falls back to the first image, so position 5 with 3 images
        // starts at 0.
        this.startPosition = if (position < 0 || position >= images.size) 0 else position
        // Each view gets its own DialogClickListener bound to this dialog, told apart by the codes
        // 0, 1 and 2.
        rootView.findViewById<View>(R.id.mx)?.setOnClickListener(DialogClickListener(0, this))
        rootView.findViewById<View>(R.id.e0)?.setOnClickListener(DialogClickListener(1, this))
        rootView.findViewById<View>(R.id.cb)?.setOnClickListener(DialogClickListener(2, this))
        setOnDismissListener(DialogDismissListener(this))
        adapter = PhotoPagerAdapter(mContext, images, EmptyCallback())
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(PageIndicatorListener(this))
        viewPager.setCurrentItem(startPosition)
        imageCount = files.size
        // The counter is 1-based, so startPosition 0 with 5 files shows "1/5".
        counterView.text = (startPosition + 1).toString() + "/" + imageCount
        AdLoader.getAdSlot("slot_video_InterstitialAd", mContext).preload(mContext)
    }


    companion object {

        fun showDeleteDialog(dialog: ImageViewerDialog, image: DownloadedFile) {
            val string = dialog.mContext.resources.getString(R.string.di)
            val context = dialog.mContext
            ConfirmDialog.show(context, null, string, context.resources.getString(R.string.l8),
                    context.resources.getString(R.string.kv), DeleteConfirmListener(dialog, image))
        }

    }

    // Logs the exit event and shows an interstitial ad when one is ready.
    fun showExitAd(context: Context?) {
        if (context == null) {
            return
        }
        AnalyticsTracker.getInstance().logEventWithParams("ad_imageexit_come", null)
        // The ad path runs only when isPreferencesReady is false. When it is true, only
        // ad_imageexit_ad_close is logged and nothing is shown.
        val p = BrowserApp.getInstance()!!.isPreferencesReady
        if (!p) {
            AnalyticsTracker.getInstance().logEventWithParams("ad_imageexit_ad_open", null)
            val hasInternet = StorageNetworkUtils.isNetworkConnected(BrowserApp.getInstance())
            if (hasInternet) {
                AnalyticsTracker.getInstance().logEventWithParams("ad_imageexit_with_network", null)
                val ids = ArrayList<String>()
                ids.add("ab_interstitial_h")
                ids.add("ab_interstitial_m")
                ids.add("mp_interstitial")
                ids.add("ab_interstitial")
                // Takes a ready interstitial from the four ids for either slot name. When none is
                // ready, MainActivity.onNoInterstitialAd is called with the same context.
                val interstitialAd = AdLoader.getReadyInterstitial(BrowserApp.getInstance(), ids, "slot_video_InterstitialAd", "slot_tab_InterstitialAd")
                if (interstitialAd != null) {
                    interstitialAd.show()
                    BrowserApp.getInstance()!!.preferences.setLastInterstitialShowTime(System.currentTimeMillis())
                    AnalyticsTracker.getInstance().logEventWithParams("ad_imageexit_adshow", null)
                    AdEventTracker.getInstance().trackAdShow(interstitialAd, "ad_imageexit_adshow")
                } else {
                    MainActivity.Companion.onNoInterstitialAd(context)
                }

            } else {
                AnalyticsTracker.getInstance().logEventWithParams("ad_imageexit_with_no_network", null)
            }

        } else {
            AnalyticsTracker.getInstance().logEventWithParams("ad_imageexit_ad_close", null)
        }


    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(rootView)
        val window = window
        // With x and y at zero, CENTER gravity and a screen-sized width and height, the dialog
        // covers the whole screen.
        val attributes = window!!.attributes
        attributes.x = 0
        attributes.y = 0
        attributes.width = ToastUtils.getScreenWidth(mContext)
        attributes.height = ToastUtils.getScreenHeight(mContext)
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }
}
