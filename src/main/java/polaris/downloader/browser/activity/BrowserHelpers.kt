/*
 * Top-level helpers for the browser: dependency lookups through the app's AppComponent and
 * AppModule, a write check for download paths, drawing and animation builders for badges, icons
 * and views, color channel arithmetic, in-place StringBuilder edits, and clearing of history and
 * WebView data. The functions are independent and keep no state between calls. The one chain is
 * canWriteFileAt splitting a path and handing it to canWriteFilePath. The drawing helpers rely on
 * ToastUtils for dp conversion and color mixing.
 */
package polaris.downloader.browser.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.webkit.WebViewDatabase
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Scheduler
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan
import org.jsoup.nodes.Document
import polaris.downloader.BrowserApp
import polaris.downloader.component.AppComponent
import polaris.downloader.component.AppModule
import polaris.downloader.config.BuildInfo
import polaris.downloader.database.bookmark.Item
import polaris.downloader.database.history.HistoryRepository
import polaris.downloader.database.history.HistoryDatabase
import polaris.downloader.download.FileAccessException
import polaris.downloader.origin.OriginKey
import polaris.downloader.preference.UserPreferences
import polaris.downloader.settings.activity.ThemableNewSettingsActivity
import polaris.downloader.store.SettingsStore
import polaris.downloader.utils.Base64Coder
import polaris.downloader.utils.Option
import polaris.downloader.utils.ThemeUtils
import polaris.downloader.utils.ToastUtils

fun provideBuildInfo(appModule: AppModule): BuildInfo {
    return appModule.provideBuildInfo()
}

/**
 * The application context is cast to BrowserApp, so this throws ClassCastException if the app runs
 * under any other Application class.
 */
fun Context.injector(): AppComponent {
    return (this.applicationContext as BrowserApp).appComponent
}

fun getAppComponent(context: Context): AppComponent {
    return context.injector()
}

/**
 * context!! throws when the fragment is not attached, because Fragment.context is null then.
 */
fun Fragment.injector(): AppComponent {
    return (this.context!!.applicationContext as BrowserApp).appComponent
}

/**
 * Returns true only if the directory exists or can be made, the target is a regular file or can be
 * created, and File.canWrite reports true. It throws FileAccessException when the directory path
 * is held by a file or the file path by a directory. An empty fileName is replaced by a fresh
 * probe name with isTmp forced on, so the probe file is removed again.
 */
@Throws(FileAccessException::class)
fun canWriteFilePath(filePath: String?, fileName: String?, isTmp: Boolean): Boolean {
    var isTmp = isTmp
    var filename = fileName
    if (filePath.isNullOrEmpty()) {
        return false
    }
    val dirFile = File(filePath)

    if (dirFile.exists() && !dirFile.isDirectory) {
        throw FileAccessException(FileAccessException.Reason.TargetDirPathIsPlacedByFile)
    }
    if (!dirFile.exists() && !dirFile.mkdirs()) {
        // 反射调用 getExternalFilesDirs 后重试创建目录
        var touch = false //是否真的创建了目录
        // Below KITKAT there is no retry: touch stays false and the function returns false. Any
        // exception from the reflective call is swallowed with the same result.
        if (getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            if (BrowserApp.getAppContext() is ContextWrapper) {
                try {
                    val wrapper = BrowserApp.getAppContext() as ContextWrapper
                    val method = wrapper.javaClass.getMethod(
                        "getExternalFilesDirs",
                        String::class.java
                    )
                    method.invoke(wrapper, *arrayOfNulls<Any>(1))
                    dirFile.mkdirs()
                    touch = dirFile.exists() && dirFile.isDirectory
                } catch (ignore: Exception) {
                }

            }
        }
        if (!touch) {
            return false
        }

    }

    if (!dirFile.exists()) {
        return false
    }
    if (TextUtils.isEmpty(filename)) {
        // 如果文件名为空，我们尝试创建个临时文件来判断下
        val TEMP_FILE_PREFIX = "test_can_write"
        val TEMP_FILE_SUFFIX = ".temp"
        // 找一个目录中尚不存在的临时文件名
        var candidate = TEMP_FILE_PREFIX + TEMP_FILE_SUFFIX
        var index = 1
        // The first candidate is the plain name, and later ones are numbered from 2, so "(1)"
        // never appears. For example, if test_can_write.temp and test_can_write(2).temp both
        // exist, the probe uses test_can_write(3).temp.
        while (true) {
            if (index > 1) {
                candidate = String.format(Locale.US, "%s(%d)%s", TEMP_FILE_PREFIX, index, TEMP_FILE_SUFFIX)
            }
            if (!File(filePath, candidate).exists()) {
                break
            }
            index++
        }
        filename = candidate
        isTmp = true
    }

    if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(filename)) {
        return false
    }

    val file = File(filePath, filename)
    // This is captured before creation so the finally block deletes only a file that this call
    // created, never a file that was already there.
    val isFileBefore = file.exists()

    if (isFileBefore && !file.isFile) {
        throw FileAccessException(FileAccessException.Reason.TargetFilePathIsPlacedByDir)
    }

    if (!file.exists()) {
        // An IOException is printed and treated as "not writable". If createNewFile returns false
        // without throwing, the exists check below decides.
        try {
            file.createNewFile()
        } catch (ignore: IOException) {
            ignore.printStackTrace()
            return false
        }

    }

    if (!file.exists()) {
        return false
    }

    var res: Boolean
    // The finally block removes the temporary file even if canWrite throws, for example with a
    // SecurityException.
    try {
        res = file.canWrite()
    } finally {
        // 临时文件在此删除
        if (!isFileBefore && isTmp) {
            file.delete()
        }
    }
    return res
}

fun getSdkVersion(): Int {
    return Build.VERSION.SDK_INT
}

/**
 * findViewById(android.R.id.content) returns null when the activity has no content view yet, and
 * the !! then throws.
 */
fun Activity.snackbar(@StringRes messageResource: Int) {
    Snackbar.make(findViewById<View>(android.R.id.content)!!, messageResource, Snackbar.LENGTH_SHORT)
        .show()
}

/**
 * Adding 0.5 before the truncating toInt rounds positive results to the nearest pixel. For
 * example, 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
 */
fun dpToPx(context: Context, dp: Float): Int {
    return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * Returns null when view is null or its parent is not a ViewGroup; otherwise it returns Unit after
 * the view is detached.
 */
fun removeFromParent(view: View?): Unit? {
    return view?.let {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}

fun ClipboardManager.copyToClipboard(text: String) {
    val clip = ClipData.newPlainText("URL", text)
    this.setPrimaryClip(clip)
}

fun provideClipboardManager(appModule: AppModule): ClipboardManager {
    return appModule.provideClipboardManager()
}

/**
 * The trapezoid spans the full width along the bottom edge and narrows by w on each side at the
 * top, so its sides slope at 60 degrees. For example, height 30 gives w = 30 / tan 60° ≈ 17, so
 * the top edge runs from x=17 to width-17.
 */
fun Canvas.drawTrapezoid(color: Int, bottom: Boolean) {
    val endColor = ToastUtils.mixColor(Color.BLACK, color, 0.5f)

    val paint = Paint()
    paint.color = color
    paint.style = Paint.Style.FILL
    paint.isAntiAlias = true
    paint.isDither = true


    if (bottom) {
        // The gradient covers only the bottom tenth. CLAMP keeps the upper 90% in the plain color,
        // and the shape darkens toward endColor at the very bottom.
        val linearGradient = LinearGradient(
            0f,
            height * 0.9f,
            0f,
            height.toFloat(),
            color,
            endColor,
            Shader.TileMode.CLAMP
        )
        paint.shader = linearGradient
    }


    val degree = Math.toRadians(60.0)
    val w = (height / tan(degree)).toInt()//到底部梯形的斜边的长度
    val path = Path()
    path.reset()
    path.moveTo(0F, height.toFloat())
    path.lineTo(width.toFloat(), height.toFloat())
    path.lineTo((width - w).toFloat(), 0F)
    path.lineTo(w.toFloat(), 0F)
    path.close()

    this.drawPath(path, paint)//画梯形主体部分
}

fun createRotateAnimation(): Animation {
    val rand = (Math.random() * 2).toInt() + 1 //1 or 2
    val toDegree = rand.toFloat()

    // The view swings between -toDegree and +toDegree about its centre. With REVERSE and INFINITE,
    // each 120 ms leg goes back and forth until cleared.
    val anim = RotateAnimation(
        -toDegree,
        toDegree,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    )
    anim.repeatMode = Animation.REVERSE
    anim.repeatCount = Animation.INFINITE
    anim.duration = 120
    anim.interpolator = AccelerateDecelerateInterpolator()
    return anim
}

/**
 * 将drawable转换为图片，画在白色圆角底上并着色
 */
fun createTintedIconBitmap(context: Context, drawable: Int, colorRes: Int): Bitmap {
    val tint = ContextCompat.getColor(context, colorRes)
    val source = ThemeUtils.drawableToBitmap(context, drawable)
    val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val paint = Paint()
    paint.color = Color.WHITE
    paint.isAntiAlias = true
    paint.isFilterBitmap = true
    paint.isDither = true

    // The source is drawn into a rect inset by the corner radius on every side, so the white
    // rounded background shows as a border. SRC_IN replaces the color of each opaque icon pixel
    // with the tint and keeps the icon's alpha.
    val round = ToastUtils.dpToPx(2f).toFloat()
    val outer = RectF(0F, 0F, canvas.width.toFloat(), canvas.height.toFloat())
    canvas.drawRoundRect(outer, round, round, paint)

    val inner = Rect(
        Math.round(outer.left + round),
        Math.round(outer.top + round),
        Math.round(outer.right - round),
        Math.round(outer.bottom - round)
    )
    paint.colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(source, null, inner, paint)
    return bitmap
}

fun createBadgeBitmap(
    number: Int,
    width: Int,
    height: Int,
    color: Int,
    padding: Int
): Bitmap {
    // Counts above 99 become a single fixed symbol, so the badge never has to fit three digits.
    val text = if (number > 99) "\u221E" else number.toString()

    // The bitmap is 7px smaller than the requested size, and all shapes and text use a further
    // 8px-smaller region within it.
    val bitmap = Bitmap.createBitmap(width - 7, height - 7, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(bitmap)

    var paint = Paint()
    paint.color = color
    paint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
    paint.textSize = ToastUtils.dpToPx(13f).toFloat()
    paint.isAntiAlias = true
    paint.textAlign = Paint.Align.CENTER
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

    val round = ToastUtils.dpToPx(2f)
    canvas.drawRoundRect(
        RectF(0F, 0F, (canvas.width - 8).toFloat(), (canvas.height - 8).toFloat()),
        round.toFloat(),
        round.toFloat(),
        paint
    )

    // CLEAR erases the inner rounded rect inset by padding. What is left of the filled outer rect
    // is a frame padding pixels thick, and the text is then drawn inside it in the same color.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    canvas.drawRoundRect(
        RectF(
            padding.toFloat(),
            padding.toFloat(),
            (canvas.width - padding - 8).toFloat(),
            (canvas.height - padding - 8).toFloat()
        ),
        (round - 1).toFloat(),
        (round - 1).toFloat(),
        paint
    )

    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    val rectText = ((canvas.height - 8) / 2).toFloat()
    // ascent is negative, so subtracting (descent + ascent) / 2 from the centre line puts the
    // glyphs' vertical middle on that line. For example, height 40 gives a 33px bitmap and a 25px
    // region, so rectText = 12 after integer division; newY + 2 then moves the text down by 2px.
    val baseline = rectText - (paint.descent() + paint.ascent()) / 2
    val newY = baseline.toInt()
    canvas.drawText(text, ((canvas.width - 8) / 2).toFloat(), (newY + 2).toFloat(), paint)
    return bitmap;
}

/**
 * 获取屏幕宽度
 */
fun getScreenWidth(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    wm.defaultDisplay.getMetrics(dm)
    return dm.widthPixels
}

/**
 * Only Option.Some yields a value; every other Option case gives null.
 */
fun <T> Option<T>.value(): T? {
    return when (this) {
        is Option.Some -> this.value
        else -> null
    }
}


/**
 * build changes the document in place, and the whole document is then serialized with outerHtml,
 * not just the part that was changed.
 */
fun Document.andBuild(build: (Document) -> Unit): String {
    build(this)
    return outerHtml()
}

fun toFolderItem(folder: String?): Item {
    if (folder == null || folder.isBlank()) {

        return Item.Empty.instance
    } else {
        return Item.Folder(
            "folder://$folder",
            folder
        )
    }
}

/**
 * Uses scaledDensity, so the result follows the user's font-size setting as well as screen
 * density.
 */
fun spToPx(context: Context, sp: Float) = (sp * context.applicationContext.resources.displayMetrics.scaledDensity + 0.5f).toInt()

/**
 * Each channel is interpolated linearly: ratio 0 gives dst and ratio 1 gives src. For example, red
 * 0 blended toward red 255 at ratio 0.5 gives 127, since toInt truncates 127.5.
 */
fun blendColors(ratio: Float, dst: Int, src: Int): Int {
    val a = dst.alpha + ((src.alpha - dst.alpha) * ratio).toInt()
    val r = dst.red + ((src.red - dst.red) * ratio).toInt()
    val g = dst.green + ((src.green - dst.green) * ratio).toInt()
    val b = dst.blue + (ratio * (src.blue - dst.blue)).toInt()

    return (a shl 24) or (r shl 16) or (g shl 8) or b
}

/**
 * Kotlin evaluates infix calls left to right, so this is (this shr 16) and 0xFF, which isolates
 * bits 16–23.
 */
val Int.red: Int
    get() = this shr 16 and 0xFF

val Int.alpha: Int
    get() = this shr 24 and 0xFF

val Int.blue: Int
    get() = this and 0xFF

val Int.green: Int
    get() = this shr 8 and 0xFF

/**
 * A null view gets no animator. When both views are present they play together; with one view only
 * its animator plays. The set is returned unstarted.
 */
fun playTranslationYPair(
    view1: View?,
    view2: View?,
    from1: Float,
    to1: Float,
    from2: Float,
    to2: Float
): AnimatorSet {
    val anim1 =
        if (view1 != null) ObjectAnimator.ofFloat(view1, "translationY", from1, to1) else null
    val anim2 =
        if (view2 != null) ObjectAnimator.ofFloat(view2, "translationY", from2, to2) else null

    return AnimatorSet().apply {
        if (anim1 != null && anim2 != null) {
            playTogether(anim1, anim2)
        } else {
            play(anim1 ?: anim2)
        }
    }
}

/**
 * The listener is attached to the set, so its callbacks fire once for the pair rather than once
 * per axis.
 */
fun createScaleAnimator(view: View,
                        onAnimatorListener: Animator.AnimatorListener,
                        from: Float, to: Float): AnimatorSet {
    val animatorX = ObjectAnimator.ofFloat(view, "scaleX", from, to)
    animatorX.duration = 120
    animatorX.interpolator = AccelerateDecelerateInterpolator()

    val animatorY = ObjectAnimator.ofFloat(view, "scaleY", from, to)
    animatorY.duration = 120
    animatorY.interpolator = AccelerateDecelerateInterpolator()

    val set = AnimatorSet()
    set.playTogether(animatorX, animatorY)
    set.addListener(onAnimatorListener)
    return set
}

/**
 * No duration or interpolator is set, so the ObjectAnimator defaults apply.
 */
fun createTranslationAnimator(view: View,
                              x1: Float, x2: Float,
                              y1: Float, y2: Float): AnimatorSet {
    val animatorX = ObjectAnimator.ofFloat(view, "translationX", x1, x2)

    val animatorY = ObjectAnimator.ofFloat(view, "translationY", y1, y2)

    val set = AnimatorSet()
    set.playTogether(animatorX, animatorY)
    return set
}

/**
 * Returns null unless both scheme and host are non-blank; for instance, a URI with no host gives
 * null.
 */
fun Uri.toOriginKey(): OriginKey? {
    return if (this.scheme.isNullOrBlank().not() && this.host.isNullOrBlank().not()) {
        OriginKey(requireNotNull(this.scheme), requireNotNull(this.host))
    } else null
}

/**
 * Only stores the preferences on the activity; applying a theme is left to the activity.
 */
fun setActivityTheme(activity: ThemableNewSettingsActivity,
                     userPreferences: UserPreferences) {
    activity.userPreferences = userPreferences
}

@Throws(FileAccessException::class)
fun canWriteFileAt(filePath: String, isTmp: Boolean): Boolean {
    if (TextUtils.isEmpty(filePath)) {
        return false
    }
    val path = File(filePath)

    return canWriteFilePath(path.parent, path.name, isTmp)
}

/**
 * Appends two points, each halfLen from midPoint along a line of the given slope: first on the +dx
 * side, then on the -dx side. A null slope is taken as horizontal. For example, slope 1 gives a
 * 45° angle and dx = dy ≈ 0.707 * halfLen.
 */
fun addSlantedPoints(midPoint: PointF, halfLen: Float, slope: Double?, outPoints: MutableList<PointF>) {
    var dx = 0F
    var dy = 0F
    if(slope != null) {
        val angle = atan(slope).toFloat().toDouble()
        dy = (sin(angle) * halfLen).toFloat()
        dx = (cos(angle) * halfLen).toFloat()
    } else {
        dx = halfLen
        dy = 0f
    }

    outPoints.add(PointF(midPoint.x + dx, midPoint.y + dy))
    outPoints.add(PointF(midPoint.x - dx, midPoint.y - dy))
}

/**
 * Decodes the whole array into memory. An IOException from Base64Coder is rethrown unchecked, and
 * its text is kept in the message.
 */
fun decodeBase64(data: ByteArray): ByteArray {
    val output = ByteArrayOutputStream()
    val base64Decoder = Base64Coder()

    try {
        base64Decoder.decode(data, 0, data.size, output)
    } catch (ie: IOException) {
        throw RuntimeException("exception decoding base64 string: $ie")
    }

    return output.toByteArray()
}

/**
 * Removes only ' ' characters, so tabs and newlines stay. When the builder is empty, lastIndexOf
 * returns -1, which equals length - 1, so the length > 0 check stops replace(-1, 0) from being
 * called.
 */
fun StringBuilder.inlineTrim() {
    while(this.indexOf(" ") == 0) {
        replace(0, 1, "")
    }
    while(this.lastIndexOf(" ") == length - 1 && length > 0) {
        replace(length - 1, length, "")
    }
}

/**
 * Replaces only the first occurrence; with no match the builder is left unchanged.
 */
fun StringBuilder.inlineReplace(toReplace: String, replacement: String) {
    val index = this.indexOf(toReplace)

    if(index >= 0) {
        replace(index, index + toReplace.length, replacement)
    }
}

/**
 * History deletion is subscribed on the given scheduler and runs asynchronously, with its result
 * and errors ignored. The cast requires the repository to be a HistoryDatabase. The WebView form
 * and HTTP auth data are cleared synchronously.
 */
fun clearWebViewData(context: Context, historyRepository: HistoryRepository, scheduler: Scheduler) {
    (historyRepository as HistoryDatabase).deleteHistory().subscribeOn(scheduler).subscribe()
    val webViewDatabase = WebViewDatabase.getInstance(context)

    webViewDatabase.clearFormData()
    webViewDatabase.clearHttpAuthUsernamePassword()
    ToastUtils.clearWebStorage(context)
}

/**
 * A null or already closed cursor is skipped, and any exception from close is swallowed.
 */
fun closeQuietly(cursor: Cursor?) {
    if(cursor == null) return
    try {
        if(!cursor.isClosed) {
            cursor.close()
        }
    } catch (ignore: Exception) {}
}

fun provideSettingsStore(appModule: AppModule): SettingsStore {
    return appModule.provideSettingsStore()
}

/**
 * Returns the highest index of the music stream volume, which varies by device.
 */
fun getMaxMusicVolume(context: Context): Int {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
}
