/*
 * Keeps per-user values in one SQLite database with a single userinfo table, and reads and writes
 * it one column at a time as blobs. readBlob takes the first row by descending id. readBlob and
 * writeBlob both insert a blank row first when the table is empty. Each then schedules the
 * database to close three seconds later instead of closing it at once.
 */
package app.crypto.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

public class UserInfoDbHelper extends SQLiteOpenHelper {

    public UserInfoDbHelper(Context context) {
        super(context, "wistonesdk", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS userinfo (id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("current_wistoneid TEXT,")
                .append("default_wistoneid TEXT,current_email TEXT,")
                .append("default_email TEXT,")
                .append("wtgt TEXT)")
                .toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns true when a row already exists. Otherwise it inserts a row of empty strings and
     * returns false, and readBlob uses that false to return null for a just-created row.
     */
    public final boolean ensureUserRow(SQLiteDatabase db) {
        Cursor cursor = db.query("userinfo", null, null, null, null, null,
                "id desc");
        if (cursor.getCount() > 0) {
            return true;
        }
        final SQLiteDatabase w_db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("", "1");
        values.put("current_wistoneid", "");
        values.put("default_wistoneid", "");
        values.put("current_email", "");
        values.put("default_email", "");
        values.put("", "");
        w_db.insert("userinfo", null, values);
        closeDelayed(w_db);
        return false;
    }

    public final void closeDelayed(final SQLiteDatabase db) {

        // new Handler() binds to the calling thread's Looper, so these methods must run on a
        // thread that has one; the close then runs 3000 ms later on that thread.
        final int delay = 3000;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                db.close();
            }
        }, delay);
    }

    public final byte[] readBlob(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        if (!ensureUserRow(db)) {
            return null;
        }
        byte[] data = null;

        Cursor cursor = db.query("userinfo", new String[] { key }, "", //
                new String[] { "1" }, null, null, "id desc");
        int index = cursor.getColumnIndex(key);
        cursor.moveToFirst();
        // If reading the column fails, the exception is swallowed and null is returned.
        try {
            data = cursor.getBlob(index);
        } catch (Exception e) {
        }
        closeDelayed(db);
        return data;
    }

    public final void writeBlob(String key, byte[] data) {
        SQLiteDatabase db = this.getWritableDatabase();

        ensureUserRow(db);

        String[] whereArgs = { "1", };
        ContentValues values = new ContentValues();
        // The columns are declared TEXT, but SQLite's dynamic typing lets them hold these byte
        // arrays as blobs.
        values.put(key, data);
        db.update("userinfo", values, "", whereArgs);
        closeDelayed(db);
    }
}
