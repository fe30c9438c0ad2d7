/*
 * Static entry points, marked JvmStatic so Java calls them on DialogHelper, that build alert
 * dialogs and popup menus. Every dialog path ends in showCustomDialog(activity, block). That
 * method moves to the UI thread, applies the caller's builder block, shows the dialog and then
 * sizes its window through showDialog(context, dialog). The other overloads differ only in what
 * their block sets, and DialogButton pairs go through the private setButtons extension.
 * showPopupMenu stands apart from that path and shows at once on the calling thread.
 */
package polaris.downloader.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.PopupMenu
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Builds and shows the app's dialogs and popup menus. A null activity shows nothing.
 */
object DialogHelper {

    /**
     * The default for messageArguments lets Kotlin callers omit it; Java callers use the
     * showDialog overload that takes mask.
     */
    @JvmStatic
    fun showPositiveNegativeDialog(
        activity: Activity?,
        @StringRes title: Int,
        @StringRes message: Int,
        messageArguments: Array<Any>? = null,
        positiveButton: DialogButton,
        negativeButton: DialogButton,
        onCancel: () -> Unit
    ) = showCustomDialog(activity) {
        setTitle(title)
        // With arguments the message is a format string, so a string "%1$d files" with arrayOf(3)
        // shows "3 files"; without arguments it is shown as stored.
        setMessage(if (messageArguments != null) context.getString(message, *messageArguments) else context.getString(message))
        setButtons(positiveButton, negativeButton, onCancel)
    }

    /** The form Java callers use for showPositiveNegativeDialog; mask is not read. */
    @JvmStatic
    fun showDialog(
        activity: Activity?,
        @StringRes title: Int,
        @StringRes message: Int,
        messageArguments: Array<Any>?,
        positiveButton: DialogButton,
        negativeButton: DialogButton,
        onCancel: () -> Unit,
        mask: Int
    ) = showPositiveNegativeDialog(activity, title, message, messageArguments, positiveButton, negativeButton, onCancel)

    /** Sizes a shown dialog: at most the screen's width less a margin of a tenth. */
    @JvmStatic
    fun showDialog(context: Context, dialog: Dialog) {
        // Integer math to 90% of the width: a screen 1080 px wide gives 1080 * 9 / 10 = 972 px,
        // and the height follows the content.
        val width = context.resources.displayMetrics.widthPixels * 9 / 10
        // A dialog with no window is left unsized.
        dialog.window?.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** A title, a message, a positive and a negative button (0 leaves a button out) and a cancel listener. */
    @JvmStatic
    fun showDialog(
        activity: Activity?,
        @StringRes title: Int,
        message: String?,
        @StringRes positive: Int,
        @StringRes negative: Int,
        onPositive: DialogInterface.OnClickListener?,
        onNegative: DialogInterface.OnClickListener?,
        onCancel: DialogInterface.OnCancelListener?
    ) = showCustomDialog(activity) {
        setTitle(title)
        if (message != null) setMessage(message)
        // 0 is the no-button value for either id; the message is optional as well.
        if (positive != 0) setPositiveButton(positive, onPositive)
        if (negative != 0) setNegativeButton(negative, onNegative)
        setOnCancelListener(onCancel)
    }

    @JvmStatic
    fun showConfirmDialog(
        activity: Activity?,
        @StringRes title: Int,
        message: String?,
        @StringRes positive: Int,
        @StringRes negative: Int,
        onPositive: DialogInterface.OnClickListener?,
        onNegative: DialogInterface.OnClickListener?,
        onCancel: DialogInterface.OnCancelListener?
    ) = showDialog(activity, title, message, positive, negative, onPositive, onNegative, onCancel)

    @JvmStatic
    fun show(
        activity: Activity?,
        @StringRes title: Int,
        message: String?,
        @StringRes positive: Int,
        @StringRes negative: Int,
        onPositive: DialogInterface.OnClickListener?,
        onNegative: DialogInterface.OnClickListener?,
        onCancel: DialogInterface.OnCancelListener?
    ) = showDialog(activity, title, message, positive, negative, onPositive, onNegative, onCancel)

    /** Asks for a text: the field starts with currentText; the action button hands the text on. */
    @JvmStatic
    fun show(
        activity: Activity?,
        @StringRes title: Int,
        @StringRes hint: Int,
        currentText: String?,
        @StringRes action: Int,
        textInputListener: (String) -> Unit
    ) {
        // Checked before the EditText is made, since the field needs the activity as its context.
        if (activity == null) return
        val editText = EditText(activity)
        editText.setHint(hint)
        if (currentText != null) editText.setText(currentText)
        showCustomDialog(activity) {
            setTitle(title)
            setView(editText)
            // There is only a positive button, and the text is handed on when it is pressed;
            // closing the dialog any other way reports nothing.
            setPositiveButton(action) { _, _ -> textInputListener(editText.text.toString()) }
        }
    }

    @JvmStatic
    fun showCustomDialog(
        activity: Activity?,
        @StringRes title: Int,
        view: View,
        positiveButton: DialogButton,
        negativeButton: DialogButton,
        onCancel: () -> Unit
    ) = showCustomDialog(activity) {
        setTitle(title)
        setView(view)
        setButtons(positiveButton, negativeButton, onCancel)
    }

    private fun AlertDialog.Builder.setButtons(positiveButton: DialogButton, negativeButton: DialogButton, onCancel: () -> Unit) {
        // onCancel runs on back or an outside touch; a button click dismisses without cancelling,
        // so it does not also fire onCancel.
        setOnCancelListener { onCancel() }
        setPositiveButton(positiveButton.title) { _, _ -> positiveButton.onClick() }
        setNegativeButton(negativeButton.title) { _, _ -> negativeButton.onClick() }
    }

    @JvmStatic
    fun showCustomDialog(activity: Activity?, block: AlertDialog.Builder.() -> Unit) {
        if (activity == null) return
        // DownloadManager2.startDownload asks from the storage check's worker thread: the dialog is built on the UI thread.
        activity.runOnUiThread {
            // The block runs on the builder before show(), so everything it sets is in place when
            // the dialog appears.
            val dialog = AlertDialog.Builder(activity).apply(block).show()
            // Sizing follows show(), so the width applies to the window of the dialog already on
            // screen.
            showDialog(activity, dialog)
        }
    }

    @JvmStatic
    fun showPopupMenu(context: Context, anchor: View, menuRes: Int, listener: PopupMenu.OnMenuItemClickListener) {
        // Anchored to the given view; the menu comes from menuRes, and the listener gets each item
        // click.
        val popupMenu = PopupMenu(context, anchor)
        popupMenu.menuInflater.inflate(menuRes, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(listener)
        popupMenu.show()
    }
}
