package com.selnotor.assetsmonitor_family.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Runs plain SQL text on one database. A plain name such as "assets.db" is the app's own database,
 * which the helper creates and upgrades. An absolute path is a backup or an imported file: it is
 * only opened for reading, so no tables are written into a file that is being checked.
 */
public class BaseDbHelper extends SQLiteOpenHelper {
    private SQLiteDatabase fileDatabase = null;

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private SQLiteDatabase getDatabase() {
        if (!new File(getDatabaseName()).isAbsolute()) {
            return getWritableDatabase();
        }

        if (fileDatabase == null) {
            fileDatabase = SQLiteDatabase.openDatabase(getDatabaseName(), null, SQLiteDatabase.OPEN_READONLY);
        }
        return fileDatabase;
    }

    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    /**
     * Returns null when the query fails.
     */
    public Cursor rawQuery(String sql) {
        try {
            return getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 0 when the query fails.
     */
    public int getLastInsertRowId() {
        int rowId = 0;
        Cursor c = rawQuery("select last_insert_rowid()");
        if (c != null && c.moveToNext()) {
            rowId = c.getInt(0);
            c.close();
        }
        return rowId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        if (fileDatabase != null) {
            fileDatabase.close();
            fileDatabase = null;
        }
        super.close();
    }
}
