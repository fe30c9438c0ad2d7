/*
 * Shows a dialog for editing one bookmark's title, URL and folder. showEditBookmarkDialog inflates
 * the edit layout, fills the fields from the bookmark and passes an EditBookmarkListener to
 * DialogHelper.showCustomDialog as the builder block. That block adds the title, view and buttons.
 * The OK click reads the fields back through the listener and reaches the store and schedulers
 * through the static accessors here. The store and both schedulers are fixed at construction and
 * shared by every dialog this instance shows.
 */
package polaris.downloader.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.Scheduler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nova.all.video.downloader.R;

import polaris.downloader.database.bookmark.Bookmark;
import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.webchrome.WebViewCallback;

/**
 * Builds the edit-bookmark dialog. Its OK button hands the edit to EditBookmarkClickListener, which
 * stores it on the database scheduler and then tells the callback that the bookmarks changed.
 */
public final class DialogBuilder {
    /**
     * Set once in the constructor; read by the OK click through getBookmarkStore.
     */
    private final BookmarkStore bookmarkStore;
    private final Scheduler databaseScheduler;
    private final Scheduler mainScheduler;

    public DialogBuilder(BookmarkStore bookmarkStore, Scheduler databaseScheduler, Scheduler mainScheduler) {
        this.bookmarkStore = bookmarkStore;
        this.databaseScheduler = databaseScheduler;
        this.mainScheduler = mainScheduler;
    }

    /**
     * Package-level accessors that let EditBookmarkClickListener, a separate class, read the
     * private fields; they return the fields as stored.
     */
    static BookmarkStore getBookmarkStore(DialogBuilder dialogBuilder) {
        return dialogBuilder.bookmarkStore;
    }

    static Scheduler getDatabaseScheduler(DialogBuilder dialogBuilder) {
        return dialogBuilder.databaseScheduler;
    }

    static Scheduler getMainScheduler(DialogBuilder dialogBuilder) {
        return dialogBuilder.mainScheduler;
    }

    /**
     * The fields start with the bookmark's title, url and folder; onDismiss runs when the dialog
     * closes either way.
     */
    public void showEditBookmarkDialog(Activity activity, WebViewCallback callback, Bookmark bookmark, DialogInterface.OnDismissListener onDismiss) {
        // Inflated with no parent because the dialog does not exist yet; setView attaches it
        // later.
        View view = LayoutInflater.from(activity).inflate(R.layout.bookmark_edit, null);
        EditText titleEdit = view.findViewById(R.id.bookmark_edit_title);
        EditText urlEdit = view.findViewById(R.id.bookmark_edit_url);
        AutoCompleteTextView folderEdit = view.findViewById(R.id.bookmark_edit_folder);
        titleEdit.setText(bookmark.getTitle());
        urlEdit.setText(bookmark.getUrl());
        // Reads the folder's title, so bookmark.getFolder() must not be null here.
        folderEdit.setText(bookmark.getFolder().getTitle());
        // The listener keeps references to the view and fields, so the OK click reads their edited
        // text rather than these starting values.
        DialogHelper.showCustomDialog(activity, new EditBookmarkListener(this, view, folderEdit, titleEdit, urlEdit, bookmark, callback, onDismiss));
    }

    /**
     * Fills the dialog's builder: title, the fields and the buttons.
     */
    static final class EditBookmarkListener extends Lambda<Unit> implements Function1<AlertDialog.Builder, Unit> {
        /**
         * Everything the OK click needs: the fields to read, the bookmark being replaced, the
         * callback to notify, and outer for the store and schedulers.
         */
        final DialogBuilder outer;
        final View view;
        final AutoCompleteTextView folderEdit;
        final EditText titleEdit;
        final EditText urlEdit;
        final Bookmark bookmark;
        final WebViewCallback callback;
        final DialogInterface.OnDismissListener onDismiss;

        EditBookmarkListener(DialogBuilder outer, View view, AutoCompleteTextView folderEdit, EditText titleEdit, EditText urlEdit, Bookmark bookmark, WebViewCallback callback, DialogInterface.OnDismissListener onDismiss) {
            // Arity 1 for Kotlin's Lambda base, since invoke takes the builder as its single
            // argument.
            super(1);
            this.outer = outer;
            this.view = view;
            this.folderEdit = folderEdit;
            this.titleEdit = titleEdit;
            this.urlEdit = urlEdit;
            this.bookmark = bookmark;
            this.callback = callback;
            this.onDismiss = onDismiss;
        }

        @Override
        public Unit invoke(AlertDialog.Builder builder) {
            builder.setTitle(R.string.bookmark_edit);
            builder.setView(this.view);
            // OK runs the edit through EditBookmarkClickListener; cancel has no listener and only
            // closes the dialog.
            builder.setPositiveButton(android.R.string.ok, new EditBookmarkClickListener(this));
            builder.setNegativeButton(android.R.string.cancel, null);
            // Runs on every close, whether by OK, cancel or back, because AlertDialog dismisses
            // itself after a button click.
            builder.setOnDismissListener(this.onDismiss);
            // A Kotlin function returning Unit has to hand back Unit.INSTANCE.
            return Unit.INSTANCE;
        }
    }
}
