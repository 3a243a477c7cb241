/*
 * Creates the SQLite table that holds history records: an autoincrement id, a category code, a
 * method code, and input, value and path strings.
 */
package com.bralazo.powertools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {
    /**
     * The column names here are the ones that BaseActivity's queries and ContentValues use.
     */
    private static final String CREATE_TABLE = "create table record (" +
            "id integer primary key autoincrement, " +
            "category integer, " +
            "method integer, " +
            "input varchar(2048), " +
            "value varchar(2048), " +
            "path varchar(1024))";

    public RecordDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
