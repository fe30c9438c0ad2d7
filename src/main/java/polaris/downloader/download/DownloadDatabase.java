/*
 * Keeps download records in a SQLite file through one shared helper. insert splits the header
 * entries out of the values and files them under the new row's id. update, updatePath and delete
 * change rows by id or by file path, and delete also drops the row's headers. The query methods
 * turn cursor rows back into ContentValues and header pairs. Every method opens the database on
 * the calling thread, so callers choose the thread.
 */
package polaris.downloader.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import polaris.downloader.BrowserApp;

/**
 * SQLite store of the download rows (columns named as Request.buildContentValues and
 * DownloadWorker write them); the request headers, given as http_header_N keys, go to a table of
 * their own.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "downloads";
    private static final String HEADERS = "request_headers";
    /**
     * Set lazily by getInstance and reused for the rest of the process.
     */
    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        // Schema version 1; onCreate builds both tables the first time the file is opened.
        super(context, "downloads.db", null, 1);
    }

    /**
     * Synchronized so that two threads asking at once get a single helper; it is built on the
     * application context, so it holds no activity.
     */
    public static synchronized DownloadDatabase getInstance() {
        if (instance == null) {
            instance = new DownloadDatabase(BrowserApp.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns left out of an insert take these defaults; for example, current_bytes,
        // boost_bytes and numfailed start at 0.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, website TEXT, file TEXT,"
                + " scanned INTEGER, referer TEXT, mimetype TEXT, visibility INTEGER,"
                + " allowed_network_types INTEGER, allow_roaming INTEGER, allow_metered INTEGER,"
                + " is_visible_in_downloads_ui INTEGER, control INTEGER, status INTEGER DEFAULT 190,"
                + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                + " boost_bytes INTEGER DEFAULT 0, download_file TEXT, continuing_state INTEGER DEFAULT 0,"
                + " lastmod INTEGER, numfailed INTEGER DEFAULT 0, method INTEGER, errorMsg TEXT,"
                + " etag TEXT, download_time INTEGER DEFAULT 0)");
        // No key or index; a row's headers are found by download_id and read back in rowid order.
        db.execSQL("CREATE TABLE " + HEADERS + " (download_id INTEGER, header TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a new row and returns its id.
     */
    public long insert(ContentValues values) {
        // Works on a copy so the caller's values keep their header keys.
        ContentValues row = new ContentValues(values);
        List<String> headers = new ArrayList<>();
        Iterator<Map.Entry<String, Object>> it = row.valueSet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            // Any key with this prefix counts as a header, whatever its suffix.
            if (entry.getKey().startsWith("http_header_")) {
                headers.add(String.valueOf(entry.getValue()));
            }
        }
        // Removes http_header_0 up to one less than the number found, so three headers remove _0,
        // _1 and _2.
        for (int i = 0; i < headers.size(); i++) {
            row.remove("http_header_" + i);
        }
        SQLiteDatabase db = getWritableDatabase();
        // The id of the new row links the header rows written next.
        long id = db.insert(TABLE, null, row);
        for (String header : headers) {
            // Each header is split at its first colon and trimmed: "Range: bytes=0-" gives header
            // "Range" and value "bytes=0-", and any later colon stays in the value.
            int colon = header.indexOf(':');
            ContentValues h = new ContentValues();
            h.put("download_id", id);
            h.put("header", header.substring(0, colon).trim());
            h.put("value", header.substring(colon + 1).trim());
            db.insert(HEADERS, null, h);
        }
        return id;
    }

    /**
     * Updates row id; where, when given, narrows the row further.
     */
    public void update(long id, ContentValues values, String where) {
        // The extra condition is wrapped in parentheses so an OR inside it cannot reach rows with
        // other ids; where "current_bytes=0" gives "_id=? AND (current_bytes=0)".
        String selection = where == null ? "_id=?" : "_id=? AND (" + where + ")";
        getWritableDatabase().update(TABLE, values, selection, new String[]{Long.toString(id)});
    }

    /**
     * Points the rows of a renamed file at its new path.
     */
    public void updatePath(String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put("file", newPath);
        // Matches the file column exactly; every row with that path changes, and none changes when
        // no row has it.
        getWritableDatabase().update(TABLE, values, "file=?", new String[]{oldPath});
    }

    public void delete(long id) {
        SQLiteDatabase db = getWritableDatabase();
        // The row goes first, then its headers; each delete does nothing when no row matches.
        db.delete(TABLE, "_id=?", new String[]{Long.toString(id)});
        db.delete(HEADERS, "download_id=?", new String[]{Long.toString(id)});
    }

    /**
     * Every row, oldest first.
     */
    public List<ContentValues> queryAll() {
        List<ContentValues> rows = new ArrayList<>();
        // Ordered by _id, which AUTOINCREMENT only ever raises, so rows come back in insertion
        // order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        } finally {
            // Closed in finally so a failing read still frees the cursor.
            cursor.close();
        }
        return rows;
    }

    public ContentValues query(long id) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "_id=?", new String[]{Long.toString(id)}, null, null, null);
        try {
            // Returns null when no row has this id.
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            return row;
        } finally {
            cursor.close();
        }
    }

    /**
     * The headers of a row as name/value pairs, in the order they were given.
     */
    public List<String[]> queryHeaders(long id) {
        List<String[]> headers = new ArrayList<>();
        // Ordered by rowid, the order in which insert wrote them; an id with no headers gives an
        // empty list.
        Cursor cursor = getReadableDatabase().query(HEADERS, new String[]{"header", "value"}, "download_id=?", new String[]{Long.toString(id)}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                headers.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        } finally {
            cursor.close();
        }
        return headers;
    }
}
