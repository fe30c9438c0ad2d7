/*
 * Implements BookmarkStore with a SQLiteOpenHelper over one table in the bookmarkManager database.
 * Each Rx source opens the database lazily inside its callable, so disk access happens on the
 * subscribing thread. Bookmarks are matched by url for add, edit and delete. Folders are written
 * as their titles and turned back into Item objects by toFolder on read. count and importBookmarks
 * are plain blocking calls.
 */
package polaris.downloader.database.bookmark;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Bookmarks in one SQLite table. A bookmark's folder is stored by its title, the root as "".
 */
public final class BookmarkStoreImpl extends SQLiteOpenHelper implements BookmarkStore {
    private static final String TABLE = "bookmark";

    public BookmarkStoreImpl(Application application) {
        // Schema version 1; the helper calls onCreate the first time the database file is created.
        super(application, "bookmarkManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url has no UNIQUE constraint: only addBookmark checks for an existing url, while
        // importBookmarks and editBookmark write without checking.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, title TEXT, folder TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues toContentValues(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("url", bookmark.getUrl());
        values.put("title", bookmark.getTitle());
        // Calls getTitle on the folder, so it must be non-null; the root's Empty instance writes
        // "", which the root queries select.
        values.put("folder", bookmark.getFolder().getTitle());
        values.put("position", bookmark.getOrder());
        return values;
    }

    private static Item toFolder(String title) {
        return title == null || title.isEmpty() ? Item.Empty.instance : new Item.Folder("folder://" + title, title);
    }

    @Override
    public Single<Boolean> addBookmark(final Bookmark bookmark) {
        return Single.fromCallable(() -> {
            SQLiteDatabase db = getWritableDatabase();
            // If a row already holds this url, nothing is written and the Single emits false; a
            // failed insert, which returns -1, also gives false.
            if (DatabaseUtils.queryNumEntries(db, TABLE, "url=?", new String[]{bookmark.getUrl()}) > 0) {
                return false;
            }
            return db.insert(TABLE, null, toContentValues(bookmark)) != -1;
        });
    }

    @Override
    public Completable editBookmark(final Bookmark oldBookmark, final Bookmark newBookmark) {
        // Matches rows by the old url; if none match, nothing changes and the Completable still
        // completes normally.
        return Completable.fromAction(() -> getWritableDatabase().update(TABLE, toContentValues(newBookmark), "url=?", new String[]{oldBookmark.getUrl()}));
    }

    @Override
    public Single<Boolean> deleteBookmark(final Bookmark bookmark) {
        // Removes every row with this url and emits true if at least one was removed.
        return Single.fromCallable(() -> getWritableDatabase().delete(TABLE, "url=?", new String[]{bookmark.getUrl()}) > 0);
    }

    @Override
    public Completable deleteAllBookmarks() {
        return Completable.fromAction(() -> getWritableDatabase().delete(TABLE, null, null));
    }

    @Override
    public Single<List<Bookmark>> getBookmarksFromFolder(final String folder) {
        return Single.fromCallable(() -> {
            List<Bookmark> bookmarks = new ArrayList<>();
            // A null folder becomes "" so the root rows are selected; rows come in ascending
            // position, and SQLite alone decides the order of rows with equal positions.
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"url", "title", "position", "folder"}, "folder=?", new String[]{folder == null ? "" : folder}, null, null, "position ASC");
            try {
                while (cursor.moveToNext()) {
                    // The column indexes follow the projection above: 0 url, 1 title, 2 position,
                    // 3 folder.
                    bookmarks.add(new Bookmark(cursor.getString(0), cursor.getString(1), cursor.getInt(2), toFolder(cursor.getString(3))));
                }
            } finally {
                // The cursor is closed even when reading a row throws.
                cursor.close();
            }
            return bookmarks;
        });
    }

    @Override
    public Single<List<String>> getFolderNames() {
        return Single.fromCallable(() -> {
            List<String> folders = new ArrayList<>();
            // A distinct query that skips the root's "" and sorts titles ascending, so a folder
            // holding several bookmarks is listed once; for example, rows "", "A", "A", "B" give
            // ["A", "B"].
            Cursor cursor = getReadableDatabase().query(true, TABLE, new String[]{"folder"}, "folder<>?", new String[]{""}, null, null, "folder ASC", null);
            try {
                while (cursor.moveToNext()) {
                    folders.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            return folders;
        });
    }

    @Override
    public long count() {
        // Counts every row, including root bookmarks, on the calling thread.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    @Override
    public int importBookmarks(List<Bookmark> bookmarks) {
        SQLiteDatabase db = getWritableDatabase();
        int stored = 0;
        // All inserts commit together at endTransaction; setTransactionSuccessful is only reached
        // if the loop does not throw, so an exception rolls back every insert. stored counts
        // inserts that did not return -1, for example 3 of 3 gives 3.
        db.beginTransaction();
        try {
            for (Bookmark bookmark : bookmarks) {
                if (db.insert(TABLE, null, toContentValues(bookmark)) != -1) {
                    stored++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return stored;
    }
}
