package polaris.downloader.dialog

import androidx.annotation.StringRes

/**
 * A button of the app's dialogs: its text and what a click does.
 */
class DialogButton(
    @StringRes val title: Int,
    val onClick: () -> Unit
) {
    /** The form Java callers use; icon, tint, isEnabled and the default-argument mask are not read. */
    constructor(
        icon: Int?,
        colorTint: Int,
        @StringRes title: Int,
        isEnabled: Boolean,
        onClick: () -> Unit,
        mask: Int
    ) : this(title, onClick)
}
