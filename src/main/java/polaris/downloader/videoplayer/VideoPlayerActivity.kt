/*
 * Plays one local video file full screen, with back, share and open-with actions, and may show an
 * interstitial ad on the way out. onCreate turns the launching intent's data URI into a file path
 * and wires the player and the action icons. onResume then either loads that path or seeks to the
 * remembered position, based on shouldReloadSource, which onPause clears after reading the
 * player's position. The path and position survive recreation in a Bundle under fileUrlKey and
 * positionKey. finish releases the player and may open the files list, then tries to show a ready
 * interstitial before really finishing.
 */
package polaris.downloader.videoplayer

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import java.io.File
import java.util.ArrayList

import nova.all.video.downloader.R

import adsdk.core.AdLoader
import adsdk.core.AdTracker

import polaris.downloader.BrowserApp
import polaris.downloader.analytics.AnalyticsTracker
import polaris.downloader.base.BaseActivity
import polaris.downloader.browser.activity.BrowserActivity
import polaris.downloader.filesmanager.sub.FilesListActivity
import polaris.downloader.utils.FileUtils
import polaris.downloader.utils.StorageNetworkUtils

class VideoPlayerActivity : BaseActivity() {
    /**
     * Assigned from the layout in onCreate; onPause, onResume and onSaveInstanceState dereference
     * it with !!, so they rely on that assignment having happened.
     */
    private var videoPlayer: MediaVideoPlayer? = null
    private var videoPath: String? = null
    /**
     * Last position read from the player in onPause, or restored from saved state; onResume seeks
     * to it when the source is not reloaded.
     */
    private var playPosition = 0
    /**
     * True after onCreate, so the first onResume loads the file; onPause sets it false, so later
     * resumes seek to playPosition instead of loading again.
     */
    private var shouldReloadSource = false
    private var videoContainer: View? = null
    private var adContainer: RelativeLayout? = null
    /**
     * Read from the fromNotify intent extra; when true, finish also opens FilesListActivity on the
     * video category.
     */
    private var fromNotify = false
    private val extraVideoSourceKey = "EXTRA_VIDEO_SOURCE"
    /**
     * Fallback value for the video source extra when the launching intent does not carry it.
     */
    private val defaultIndex = 5
    private val fileUrlKey = "FILE_URL"
    private val positionKey = "CURRENT_POSITION"

    // action 0: back, 1: share, 2: open with another app
    inner class ActionClickListener(private val action: Int, private val target: Any) : View.OnClickListener {
        /**
         * target is cast to VideoPlayerActivity in every branch, so it must be the hosting
         * activity; an action value outside 0 to 2 matches no branch and the tap does nothing.
         */
        override fun onClick(view: View) {
            when (action) {
                0 -> (target as VideoPlayerActivity).finish()
                1 -> {
                    AnalyticsTracker.getInstance().logEventWithParam("downloaded_action", "action", "play_share")
                    val ins = target as VideoPlayerActivity
                    val videoPath = ins.videoPath
                    try {
                        // The other app reads the file through the FileProvider, under the grant below.
                        val videoURI = FileProvider.getUriForFile(ins, "nova.all.video.downloader.fileprovider", File(videoPath))
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        val mimetype: String = if (!FileUtils.isVideoMimeType(videoURI.path)) "image/*" else "video/*"
                        shareIntent.type = mimetype
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI)
                        ins.startActivity(Intent.createChooser(shareIntent, ins.getString(R.string.ia)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                2 -> {
                    AnalyticsTracker.getInstance().logEventWithParam("downloaded_action", "action", "play_open")
                    val ins = target as VideoPlayerActivity
                    val videoPath = ins.videoPath
                    try {
                        val videoURI = FileProvider.getUriForFile(ins, "nova.all.video.downloader.fileprovider", File(videoPath))
                        val intent = Intent(Intent.ACTION_VIEW)
                        val title = ins.getString(R.string.o9)
                        val mimetype: String = if (!FileUtils.isVideoMimeType(videoURI.path)) "image/*" else "video/*"
                        // Set together: setting the data alone would clear the type.
                        intent.setDataAndType(videoURI, mimetype)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra(Intent.EXTRA_SUBJECT , title)
                        // A chooser lets the user pick the viewer, and the read grant added above
                        // travels with the wrapped intent.
                        ins.startActivity(Intent.createChooser(intent, title))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    override fun finish() {
        AnalyticsTracker.getInstance().logEventWithParams("video_play_exit",null)
        // Playback is released first, so the player stops even when the ad path below delays the
        // real finish.
        if (null != videoPlayer) {
            videoPlayer!!.releaseVideo()
        }
        if (fromNotify) {
            val bundle = Bundle()
            bundle.putString("file_category_index", "video")
            val intent = Intent(this, FilesListActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        //ads
        AnalyticsTracker.getInstance().logEventWithParams("ad_videoexit_come",null)
        val browserApp = BrowserApp.getInstance()
        val preferences = browserApp?.preferences
        // Ads are skipped when the app instance or its preferences are missing, or when the user
        // has removed ads.
        if (browserApp != null && preferences != null && !preferences.isAdsRemoved) {
            AnalyticsTracker.getInstance().logEventWithParams("ad_videoexit_ad_open",null)
            if (StorageNetworkUtils.isNetworkConnected(BrowserApp.getInstance())) {
                AnalyticsTracker.getInstance().logEventWithParams("ad_videoexit_with_network",null)
                val list = ArrayList<String>().apply {
                    add("ab_interstitial_h")
                    add("ab_interstitial_m")
                    add("ab_interstitial")
                    add("mp_interstitial")
                }
                // Asks for an already loaded ad of one of the listed types under the two slot
                // names; onCreate began loading the video slot, so one may be ready by now.
                val interstitialAd = AdLoader.getReadyAd(BrowserApp.getInstance(),
                        list,
                        "slot_video_InterstitialAd",
                        "slot_tab_InterstitialAd")
                // The player is hidden and the ad container shown, then after 500 ms the ad is
                // displayed and the activity finishes; the return skips the super.finish at the
                // end, so finishing happens only once.
                if (interstitialAd != null) {
                    videoPlayer?.visibility = View.GONE
                    adContainer?.visibility = View.VISIBLE
                    AnalyticsTracker.getInstance().logEventWithParams("ad_videoexit_adshow",null)
                    AdTracker.getInstance().trackShow(interstitialAd,
                            "ad_videoexit_adshow")
                    adContainer?.postDelayed({
                        interstitialAd.show()
                        super.finish()
                    },500)
                    return
                }
            } else {
                AnalyticsTracker.getInstance().logEventWithParams("ad_videoexit_with_no_network",null)
            }
        }else{
            AnalyticsTracker.getInstance().logEventWithParams("ad_videoexit_ad_close",null)
        }
        // Reached whenever no ad is shown: ads removed, no network, or no ready ad.
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (0 == visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) {
                hideSystemUi()
            }
        }
        hideSystemUi()
        setContentView(R.layout.ct)
        // Ad preloading and the browser message are best effort: any exception, including the
        // NullPointerException thrown when BrowserActivity has no instance, is swallowed.
        try {
            fromNotify = intent.getBooleanExtra("fromNotify",false)
            AdLoader.getLoader("slot_video_InterstitialAd",this).loadAd(this)
            val activity = BrowserActivity.getInstance()
            if (activity != null) {
                activity.getUiHandler()
                        .sendEmptyMessage(119)
            } else {
                throw NullPointerException()
            }
        } catch (ignored: Exception) {
        }
        // Restores the saved path and position on recreation; the path is then replaced below by
        // the one taken from the intent data.
        savedInstanceState?.let {
            videoPath = savedInstanceState.getString(fileUrlKey)
            playPosition = savedInstanceState.getInt(positionKey)
        }

        videoContainer = findViewById(R.id.p5)
        adContainer = findViewById(R.id.ib)

        // setup the video player
        videoPlayer = findViewById(R.id.j9)
        videoPlayer!!.setCallback(object : MediaVideoPlayer.Callback {

        })
        videoPlayer!!.setHostActivity(this, videoContainer)
        val intent = intent
        // A null result ends the activity at once through finish, which still runs the full exit
        // flow, including a possible ad.
        videoPath = FileUtils.getPathFromUri(this, intent.data)
        shouldReloadSource = true
        val videoSource = intent
                .getIntExtra(extraVideoSourceKey, defaultIndex)
        if (videoPath == null) {
            finish()
            return
        }

        shouldReloadSource = true

        // The hashtag, copy, Instagram and repost icons are hidden when they exist in the layout.
        val videoHashTagIcon = findViewById<ImageView>(R.id.p7)
        videoHashTagIcon?.visibility = View.GONE

        val videoCopyOriginIcon = findViewById<ImageView>(R.id.p6)
        videoCopyOriginIcon?.visibility = View.GONE

        val videoInstagramMenuIcon = findViewById<ImageView>(R.id.p9)
        videoInstagramMenuIcon?.visibility = View.GONE

        val videoRepostMenuIcon = findViewById<ImageView>(R.id.p_)
        videoRepostMenuIcon?.visibility = View.GONE


        val videoShare = findViewById<ImageView>(R.id.p_)

        val videoBack = findViewById<ImageView>(R.id.p4)
        videoBack?.setOnClickListener(ActionClickListener(0 , this))
        val videoName = findViewById<TextView>(R.id.k6)
        if(null!=videoName){
            // Shows the last path segment as the title; for example /storage/x/clip.mp4 gives
            // clip.mp4.
            videoName.text = Uri.parse(videoPath)?.lastPathSegment
        }
        val videoShareMenuIcon = findViewById<ImageView>(R.id.pa)
        videoShareMenuIcon?.setOnClickListener(ActionClickListener(1 , this))
        val videoOpenMenuIcon = findViewById<ImageView>(R.id.p8)
        videoOpenMenuIcon?.setOnClickListener(ActionClickListener(2 , this))

        //analytics
        AnalyticsTracker.getInstance().logEventWithParams(
                "downloaded_play_show",null)
        AnalyticsTracker.getInstance().logEventAndNewUser(
                "downloaded_play_show")
        // Applies the margins for the starting orientation; onConfigurationChanged applies them
        // again later.
        updateLayoutMargins()
    }

    override fun onPause() {
        super.onPause()
        // Pauses first, then reads the position, so onResume can seek back to the exact point
        // without reloading the source.
        videoPlayer!!.pauseVideo(false)
        playPosition = videoPlayer!!.currentPosition
        shouldReloadSource = false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Reads the same keys that onSaveInstanceState writes; this runs before onResume, so the
        // restored position is in place for the seek.
        videoPath = savedInstanceState.getString(fileUrlKey)
        playPosition = savedInstanceState.getInt(positionKey)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // A null or empty path leaves the player untouched.
        if (!TextUtils.isEmpty(videoPath)) {
            if (shouldReloadSource) {
                videoPlayer!!.setVideoPath(videoPath.orEmpty())
            } else {
                videoPlayer!!.seekTo(playPosition)
                videoPlayer!!.refreshControls()
            }
        }
    }

    @SuppressLint("InlinedApi")
    private fun hideSystemUi() {
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Landscape sets all four margins of the container to 0; portrait gives it a 40-pixel top
     * margin and zero elsewhere. Other orientation values leave the margins as they are. The cast
     * needs the container's parent to be a ConstraintLayout.
     */
    private fun updateLayoutMargins() {
        // Checks the orientation of the screen
        val sw = resources.configuration
        var params : ConstraintLayout.LayoutParams
        val maxWidth1 = 0
        val maxWidth2 = 0
        val maxHeight1 = 40
        val maxHeight2 = 0

        if(sw.orientation == Configuration.ORIENTATION_LANDSCAPE){
            params = videoContainer?.layoutParams as ConstraintLayout.LayoutParams
            //Change margins
            params.setMargins(maxWidth1, maxHeight2, maxWidth2, maxHeight2)
            videoContainer?.layoutParams = params
        }else if(sw.orientation == Configuration.ORIENTATION_PORTRAIT){
            params = videoContainer?.layoutParams as ConstraintLayout.LayoutParams
            //Change margins
            params.setMargins(maxHeight2, maxHeight1, maxHeight2, maxHeight2)
            videoContainer?.layoutParams = params
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Nothing is adjusted while the player is null; otherwise the player resizes to the new
        // screen, and the margins follow the new orientation.
        videoPlayer?.let {
            it.updateScreenSize()
            it.adjustInfoMargin()
            updateLayoutMargins()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(fileUrlKey, videoPath)
        // Stores the player's live position rather than playPosition, so the saved value is
        // current even if onPause has not yet run.
        outState.putInt(positionKey, videoPlayer!!.currentPosition)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the bars again when focus returns, for example after a chooser or dialog closes.
        if (hasFocus) {
            hideSystemUi()
        }
    }
}
