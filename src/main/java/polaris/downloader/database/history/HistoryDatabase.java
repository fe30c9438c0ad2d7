/*
 * Records visited pages in one SQLite table of the historyManager database, keeping each page's
 * url, title and last visit time. visitHistoryEntry updates the row for a url or inserts a new
 * one. The readers list rows newest first, either all of them or up to a limit, through the shared
 * query helper. Every operation runs inside a lazy Rx source, so it executes on the thread that
 * subscribes.
 */
package polaris.downloader.database.history;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import polaris.downloader.database.HistoryEntry;

/**
 * The history in one SQLite table, one row per url, ordered by the time of the last visit.
 */
public final class HistoryDatabase extends SQLiteOpenHelper implements HistoryRepository {
    private static final String TABLE = "history";

    public HistoryDatabase(Application application) {
        super(application, "historyManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is not declared unique; visitHistoryEntry keeps one row per url by updating before
        // it inserts.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Completable visitHistoryEntry(final String url, final String title) {
        return Completable.fromAction(() -> {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("time", System.currentTimeMillis());
            SQLiteDatabase db = getWritableDatabase();
            // If a row with this url exists, only its title and time change; only when no row
            // matched is the url added to the values and a new row inserted.
            if (db.update(TABLE, values, "url=?", new String[]{url}) == 0) {
                values.put("url", url);
                db.insert(TABLE, null, values);
            }
        });
    }

    @Override
    public Single<List<HistoryEntry>> findRecentEntries(final int limit) {
        // The limit goes to SQLite as text; for example, 10 becomes "10" and yields the ten latest
        // visits.
        return Single.fromCallable(() -> query(String.valueOf(limit)));
    }

    public Single<List<HistoryEntry>> getAllHistoryItems() {
        // A null limit adds no LIMIT clause, so every row is returned.
        return Single.fromCallable(() -> query(null));
    }

    public Completable deleteByUrl(final String url) {
        return Completable.fromAction(() -> getWritableDatabase().delete(TABLE, "url=?", new String[]{url}));
    }

    public Completable deleteHistory() {
        return Completable.fromAction(() -> getWritableDatabase().delete(TABLE, null, null));
    }

    private List<HistoryEntry> query(String limit) {
        List<HistoryEntry> entries = new ArrayList<>();
        // time DESC puts the latest visit first, so a limit keeps the newest rows.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"url", "title"}, null, null, null, null, "time DESC", limit);
        try {
            while (cursor.moveToNext()) {
                entries.add(new HistoryEntry(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return entries;
    }
}
