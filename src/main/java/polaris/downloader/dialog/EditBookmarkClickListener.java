/*
 * Handles the OK button of the edit-bookmark dialog. On a click it reads the three fields held by
 * its EditBookmarkListener parent and builds a new Bookmark from them. It then asks the store to
 * replace the old entry with the new one. It keeps no state of its own beyond parent.
 */
package polaris.downloader.dialog;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.database.bookmark.Bookmark;
import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.bookmark.Item;
import polaris.downloader.webchrome.WebViewCallback;

final class EditBookmarkClickListener implements DialogInterface.OnClickListener {
    final DialogBuilder.EditBookmarkListener parent;

    EditBookmarkClickListener(DialogBuilder.EditBookmarkListener parent) {
        this.parent = parent;
    }

    /**
     * Builds the replacement bookmark from the dialog's title, URL and folder fields. It keeps the
     * position of the entry being edited.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The fields are read at click time, so the edited text is used, not what the dialog
        // started with.
        EditText editText = parent.titleEdit;
        String title = editText.getText().toString();
        editText = parent.urlEdit;
        String url = editText.getText().toString();
        AutoCompleteTextView autoCompleteTextView = parent.folderEdit;
        // The folder comes from the free text typed in the folder field, so any typed name goes
        // through toFolderItem.
        Item folderItem = BrowserHelpersKt.toFolderItem(autoCompleteTextView.getText().toString());
        // The order is copied from the old bookmark, so the edited entry keeps its place in the
        // list.
        int order = parent.bookmark.getOrder();
        Bookmark bookmark = new Bookmark(url, title, order, folderItem);

        BookmarkStore bookmarkStore = DialogBuilder.getBookmarkStore(parent.outer);
        Bookmark oldBookmark = parent.bookmark;
        // Both the entry being replaced and its replacement are handed to the store; the helpers
        // on DialogBuilder pick the schedulers.
        io.reactivex.Completable edit = bookmarkStore
                .editBookmark(oldBookmark, bookmark)
                .subscribeOn(DialogBuilder.getDatabaseScheduler(parent.outer))
                .observeOn(DialogBuilder.getMainScheduler(parent.outer));

        WebViewCallback callback = parent.callback;
        // Made for each click; the callback comes from the parent, captured when the dialog was
        // built.
        BookmarksChangeRef changeRef = new BookmarksChangeRef(callback);
        // handleBookmarksChange on the callback is reached only through the FunctionRunnable
        // passed here.
        edit.subscribe(new FunctionRunnable(changeRef));

    }
}
