/*
 * Stores shortcut entries in one SQLite table and converts them to and from ShortcutItem objects.
 * readItem and toContentValues are the only places where columns and fields are paired, and icons
 * pass through compressBitmap as PNG blobs. Hiding is done through the is_delete_flag column:
 * queryItems can leave flagged rows out, and saveItem can restore them. saveItem also keeps an
 * entry of type "add" behind each newly saved item. Multi-step writes run in one transaction, and
 * every write method returns -1 after any exception.
 */
package polaris.downloader.navigation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.home.shortcut.ShortcutItem;

/**
 * SQLiteOpenHelper creates the table on first open, and each method takes a database handle from
 * it as needed.
 */
public class QuickAccessDatabase extends SQLiteOpenHelper {
    /**
     * Every query and write builds its SQL from this public field, so changing it redirects all of
     * them to another table.
     */
    public String tableName = "quick_access";


    /**
     * The database file is named "QuickAccess" and the schema version is fixed at 1; a null
     * factory gives default cursors.
     */
    public QuickAccessDatabase(Context context) {
        super(context, "QuickAccess", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // readItem and toContentValues never use title_color, priority, is_deleteable, is_editable
        // or is_edited, so rows written here keep those columns' defaults, and title_color stays
        // NULL.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE if not exists ");
        stringBuilder.append(this.tableName);
        stringBuilder.append(" ( ");
        stringBuilder.append("_id");
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stringBuilder.append("url");
        stringBuilder.append(" TEXT, ");
        stringBuilder.append("serial_number");
        stringBuilder.append(" TEXT, ");
        stringBuilder.append("title");
        stringBuilder.append(" TEXT, ");
        stringBuilder.append("title_color");
        stringBuilder.append(" INTEGER, ");
        stringBuilder.append("icon_url");
        stringBuilder.append(" TEXT, ");
        stringBuilder.append("type");
        stringBuilder.append(" TEXT, ");
        stringBuilder.append("priority");
        stringBuilder.append(" INTEGER default 0, ");
        stringBuilder.append("is_deleteable");
        stringBuilder.append(" INTEGER default 1, ");
        stringBuilder.append("is_editable");
        stringBuilder.append(" INTEGER default 0, ");
        stringBuilder.append("is_edited");
        stringBuilder.append(" INTEGER default 0, ");
        stringBuilder.append("is_preset");
        stringBuilder.append(" INTEGER default 0, ");
        stringBuilder.append("is_delete_flag");
        stringBuilder.append(" INTEGER default 0, ");
        stringBuilder.append("visit_count");
        stringBuilder.append(" INTEGER default 0, ");
        stringBuilder.append("bitmap");
        stringBuilder.append(" BLOB DEFAULT NULL );");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The default helper throws when the file's version is higher than 1; rerunning the "if not
     * exists" create leaves any existing table as it is, so opening still succeeds.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Columns are found by name, so the column order of "select *" does not matter; each flag
     * becomes true only when the stored value is exactly 1.
     */
    private ShortcutItem readItem(Cursor cursor) {
        ShortcutItem item = new ShortcutItem();
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.url = cursor.getString(cursor.getColumnIndex("url"));
        item.category = cursor.getString(cursor.getColumnIndex("icon_url"));
        item.action = cursor.getString(cursor.getColumnIndex("type"));
        item.pinned = cursor.getInt(cursor.getColumnIndex("is_preset")) == 1;
        item.faviconUrl = cursor.getString(cursor.getColumnIndex("serial_number"));
        item.timestamp = cursor.getInt(cursor.getColumnIndex("visit_count"));
        item.hidden = cursor.getInt(cursor.getColumnIndex("is_delete_flag")) == 1;
        // getBlob gives null for the NULL default, meaning no icon was ever stored for the row.
        byte[] bytes = cursor.getBlob(cursor.getColumnIndex("bitmap"));
        if (bytes != null) {
            // A large blob can exhaust memory while decoding; catching that leaves just this item
            // without an icon instead of failing the whole query.
            try {
                item.icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (OutOfMemoryError e) {
                item.icon = null;
            }
        } else {
            item.icon = null;
        }
        return item;
    }


    /**
     * This mirrors readItem column for column, so a row read and then written back keeps its
     * values (apart from _id). Boolean values are stored by SQLite as 1 or 0, which matches the ==
     * 1 checks in readItem.
     */
    private ContentValues toContentValues(ShortcutItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", item.title);
        contentValues.put("url", item.url);
        contentValues.put("icon_url", item.category);
        contentValues.put("type", item.action);
        contentValues.put("is_preset", item.pinned);
        contentValues.put("serial_number", item.faviconUrl);
        contentValues.put("is_delete_flag", item.hidden);
        contentValues.put(VISIT_COUNT, Long.valueOf(item.timestamp));
        // Leaving the key out means an insert keeps the NULL default, and an update keeps the icon
        // already stored.
        if (item.icon != null) {
            byte[] bytes = compressBitmap(item.icon);
            contentValues.put("bitmap", bytes);
        }
        return contentValues;
    }

    public long updateBitmap(String url, Bitmap bitmap) {
        SQLiteDatabase localSQLiteDatabase = null;
        try {
            localSQLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            // A null bitmap gives null bytes from compressBitmap, which writes NULL and clears the
            // stored icon.
            values.put("bitmap", compressBitmap(bitmap));
            // url is not a unique column, so every row with this url changes; the count of changed
            // rows is returned, which is 0 when none match.
            int result = localSQLiteDatabase.update(this.tableName, values, "url=?", new String[]{ url,          });
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Rows are matched by url, but the written values include the item's own url, so an
     * entry's url can change here.
     */
    public long updateItem(String url, ShortcutItem item) {
        SQLiteDatabase localSQLiteDatabase = null;
        try {
            localSQLiteDatabase = getWritableDatabase();
            ContentValues values = toContentValues(item);
            // Returns the number of rows changed; an item with no icon keeps each row's stored
            // bitmap.
            int result = localSQLiteDatabase.update(this.tableName, values, "url=?", new String[]{ url,          });
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }return -1;
    }


    /**
     * Removes the entry with the given url. With a soft delete, preset entries are only
     * flagged as deleted instead of being removed.
     */
    public long deleteByUrl(String url, boolean softDelete) {
        SQLiteDatabase localSQLiteDatabase = null;
        Cursor c = null;
        long numb = 0;
        try {
            localSQLiteDatabase = getWritableDatabase();
            // The lookup and the delete or flag update share one transaction, so both act on the
            // same table state.
            localSQLiteDatabase.beginTransaction();
            String countSQL ="select * from "+this.tableName+" where url=?";
            c = localSQLiteDatabase.rawQuery(countSQL,new String[]{url});
            // Only the first matching row decides between flagging and deleting, but the update or
            // delete below still hits every row with this url. When no row matches, 0 is returned.
            if(c != null && c.moveToNext()) {
                ShortcutItem item = this.readItem(c);
                int result = 0;
                if(softDelete) {
                    if (item.pinned) {
                        ContentValues cv = new ContentValues();
                        cv.put("is_delete_flag", 1);
                        // A flagged row stays in the table; queryItems(false) leaves it out, and
                        // saveItem can bring it back.
                        result = localSQLiteDatabase.update(this.tableName, cv, "url=?", new String[]{url});
                    } else {
                        result = localSQLiteDatabase.delete(this.tableName, "url=?", new String[]{url});
                    }
                } else {
                    result = localSQLiteDatabase.delete(this.tableName, "url=?", new String[]{url});

                }
                numb = result;

            }
            // An exception skips this call, so endTransaction in the finally block rolls back any
            // partial change.
            localSQLiteDatabase.setTransactionSuccessful();
            return numb;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            BrowserHelpersKt.closeQuietly(c);
            if (localSQLiteDatabase != null) {
                localSQLiteDatabase.endTransaction();

            }
        }
    }

    public long replaceAll(List<ShortcutItem> items) {
        SQLiteDatabase localSQLiteDatabase = null;
        try {
            localSQLiteDatabase = getWritableDatabase();

            localSQLiteDatabase.beginTransaction();
            // This clears every row, flagged ones included, so an empty list leaves the table
            // empty and returns 0.
            localSQLiteDatabase.delete(this.tableName,null,null);

            long result =0;
            for (int i = 0; i < items.size(); i++) {
                ShortcutItem item = items.get(i);
                ContentValues cv = toContentValues(item);
                // insert gives -1 for a failed row without throwing; only the last row id is kept
                // and returned.
                result =localSQLiteDatabase.insert(this.tableName, null, cv);
            }
            localSQLiteDatabase.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (localSQLiteDatabase != null) {
                localSQLiteDatabase.endTransaction();
            }
        }

    }



    /**
     * Adds an item (or restores a deleted preset one) and re-inserts the "add" entry after it,
     * so that the "add" entry stays last. Without an "add" entry the item is simply inserted.
     */
    public long saveItem(ShortcutItem item) {
        SQLiteDatabase localSQLiteDatabase = null;
        Cursor c = null;
        Cursor result = null;
        try {
            localSQLiteDatabase = getWritableDatabase();


            localSQLiteDatabase.beginTransaction();
            long finalResult = 0;
            String countSQL = "select * from " + this.tableName + " where url=?";
            // Whether a row with this url exists decides between adding a new entry and restoring
            // an existing one.
            c = localSQLiteDatabase.rawQuery(countSQL, new String[]{item.url});
            if (c == null || !c.moveToNext()) {
                result = localSQLiteDatabase.rawQuery("select * from " + this.tableName + " where type=" + sqlQuote("add"), null);
                if(result != null && result.moveToNext()) {
                    ShortcutItem addItem = this.readItem(result);
                    // readItem does not carry _id, so the "add" entry comes back with a new
                    // AUTOINCREMENT id that is higher than the new item's.
                    localSQLiteDatabase.delete(this.tableName, "type=?", new String[]{"add"});
                    ContentValues cvNewItem = this.toContentValues(item);
                    finalResult = localSQLiteDatabase.insert(this.tableName,null,cvNewItem);
                    ContentValues cvAddItem = this.toContentValues(addItem);
                    // The returned value is the row id of the re-inserted "add" entry, not the id
                    // of the saved item.
                    finalResult = localSQLiteDatabase.insert(this.tableName,null,cvAddItem);
                } else {
                    finalResult = localSQLiteDatabase.insert(this.tableName,null,this.toContentValues(item));
                }
            } else {
                // Only a pinned row is re-added, with its flag cleared. It is rebuilt from its
                // stored values, not from the passed item, and it moves ahead of the "add" entry
                // even when it was not flagged.
                ShortcutItem deletedItem = this.readItem(c);
                if(deletedItem.pinned){
                    deletedItem.hidden = false;
                    localSQLiteDatabase.delete(this.tableName, "url=?", new String[]{deletedItem.url});
                    result = localSQLiteDatabase.rawQuery("select * from " + this.tableName + " where type=" + sqlQuote("add"), null);
                    if(result != null && result.moveToNext()) {
                        ShortcutItem addItem = this.readItem(result);
                        localSQLiteDatabase.delete(this.tableName, "type=?", new String[]{"add"});
                        ContentValues cvNewItem = this.toContentValues(deletedItem);
                        finalResult = localSQLiteDatabase.insert(this.tableName,null,cvNewItem);
                        ContentValues cvAddItem = this.toContentValues(addItem);
                        finalResult = localSQLiteDatabase.insert(this.tableName,null,cvAddItem);
                    } else {
                        finalResult = localSQLiteDatabase.insert(this.tableName,null,this.toContentValues(deletedItem));
                    }
                }else{
                    // An existing row that is not pinned leaves the table unchanged, and 0 is
                    // returned.
                    finalResult = 0;
                }
            }
            localSQLiteDatabase.setTransactionSuccessful();
            return finalResult;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            BrowserHelpersKt.closeQuietly(c);
            BrowserHelpersKt.closeQuietly(result);
            if (localSQLiteDatabase != null) {
                localSQLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * Passing true returns every row, flagged ones included; false returns only rows whose flag is
     * 0. The result is null when an exception happens before the list is created.
     */
    public List<ShortcutItem> queryItems(boolean hasDelete) {
        Cursor c = null;
        List<ShortcutItem> items = null;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            if (hasDelete) {
                c = sqLiteDatabase.rawQuery("select * from " + this.tableName, null);
            } else {
                c = sqLiteDatabase.rawQuery("select * from " + this.tableName+" where "+IS_DELETE_FLAG +  "=0", null);
            }

            if (c != null) {
                items = new ArrayList<ShortcutItem>();
                while (c.moveToNext()) {
                    ShortcutItem item = readItem(c);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BrowserHelpersKt.closeQuietly(c);
        }
        return items;
    }

    /**
     * Replaces all entries with the given ones while keeping the entries flagged as deleted.
     */
    public long replaceKeepingDeleted(List<ShortcutItem> items) {
        SQLiteDatabase localSQLiteDatabase = null;
        Cursor result = null;
        try {
            localSQLiteDatabase = getWritableDatabase();
            localSQLiteDatabase.beginTransaction();
            // Flagged rows must be read before the table is cleared below, or they would be lost.
            result = localSQLiteDatabase.rawQuery("select * from "+this.tableName+" where is_delete_flag=1", null);
            List<ShortcutItem> deletedItems = new ArrayList<ShortcutItem>();
            if(result!=null){
                while(result.moveToNext()){
                    ShortcutItem item = this.readItem(result);
                    deletedItems.add(item);
                }
            }

            localSQLiteDatabase.delete(this.tableName,null,null);



            long finalResult =0;
            // Flagged rows go back first, so they get lower ids than the new entries inserted
            // after them.
            for(int i=0;i<deletedItems.size();i++){
                ShortcutItem item = deletedItems.get(i);
                ContentValues cv = toContentValues(item);
                finalResult = localSQLiteDatabase.insert(this.tableName,null,cv);
            }

            for (int i = 0; i < items.size(); i++) {
                ShortcutItem item = items.get(i);
                // Incoming items marked hidden are dropped; flagged rows come back only from what
                // the table already held.
                if(item.hidden == false) {
                    ContentValues cv = toContentValues(item);
                    finalResult = localSQLiteDatabase.insert(this.tableName, null, cv);
                }
            }
            localSQLiteDatabase.setTransactionSuccessful();
            // This is the row id of the last insert, or 0 when nothing was inserted.
            return finalResult;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            BrowserHelpersKt.closeQuietly(result);
            if (localSQLiteDatabase != null) {
                localSQLiteDatabase.endTransaction();
            }

        }
    }

    public ShortcutItem findByType(String type) {
        Cursor c =null;
        try {
            String sql = "SELECT * FROM " + this.tableName + " WHERE type=?";
            ShortcutItem item = null;
            // Only the first matching row is read; null comes back when none matches or the query
            // fails.
            c = getReadableDatabase().rawQuery(sql, new String[]{type});
            if(c != null && c.moveToFirst()) {
                item = readItem(c);
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BrowserHelpersKt.closeQuietly(c);
        }
        return null;
    }

    /**
     * These names match the literal column names in the schema, so either spelling reaches the
     * same column.
     */
    static final String IS_DELETE_FLAG="is_delete_flag";
    static final String VISIT_COUNT = "visit_count";

    public long incrementVisit(String url) {
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            long result = 0;
            db = getWritableDatabase();
                    db.beginTransaction();
            String sql = "select * from " + this.tableName + " where url=?";
            c = db.rawQuery(sql, new String[]{url});
            if(c !=null && c.moveToNext()) {
                // The count is read and rewritten in the same transaction. For example, a stored 4
                // becomes 5, and the call returns the number of rows updated. Every row with this
                // url gets the first row's count plus one, and the call returns 0 when the url is
                // not found.
                long num = c.getInt(c.getColumnIndex(VISIT_COUNT));
                String[] args = new String[1];
                args[0] = url;
                ContentValues cv = new ContentValues();
                cv.put(VISIT_COUNT, Long.valueOf(num + 1L));
                result = db.update(this.tableName, cv, "url=?", args);
            }
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            BrowserHelpersKt.closeQuietly(c);
            if (db != null) {
                db.endTransaction();
            }
        }
    }


    /**
     * Turns text into a SQL string literal by wrapping it in single quotes; in this class it is
     * used only with "add".
     */
    protected String sqlQuote(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append("'");
        builder.append(text);
        builder.append("'");
        return builder.toString();
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect; a null bitmap gives null, which
     * stores NULL.
     */
    protected byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
