/*
 * Stores the saved devices in a SQLite table and reads them back in ascending id order, which is
 * the order they were inserted. insertData appends a row and getAllData turns every row into a
 * CustomListClass.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved devices, one row each, in the order they were saved.
 */
public class DBHelper extends SQLiteOpenHelper
{
    private static final String table_name = "devices";

    public DBHelper(Context context)
    {
        // The database file name and version 1 are fixed here; onCreate runs only when the file
        // does not exist yet.
        super(context, "devices.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // AUTOINCREMENT means a deleted row's id is never handed out again, so ids keep rising in
        // insertion order.
        db.execSQL("CREATE TABLE " + table_name + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version)
    {
    }

    public long insertData(String device_name, String device_address)
    {
        ContentValues values = new ContentValues();
        values.put("name", device_name);
        values.put("address", device_address);
        // SQLiteDatabase.insert returns the new row's id, or -1 when the insert fails.
        return getWritableDatabase().insert(table_name, null, values);
    }

    public ArrayList<CustomListClass> getAllData()
    {
        ArrayList<CustomListClass> rows = new ArrayList<>();
        // With null columns the query returns every column in table order, id, name and address,
        // which is why the reads below use indexes 0, 1 and 2. Ordering by id returns the oldest
        // row first, and try-with-resources closes the cursor even when a read throws.
        try (Cursor cursor = getReadableDatabase().query(table_name, null, null, null, null, null, "id"))
        {
            while (cursor.moveToNext())
            {
                rows.add(new CustomListClass(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return rows;
    }
}
