/*
 * Keeps string values in one SQLite table keyed by slot number and name, created from the column
 * names and types in GameTableSchema. Writes delete any earlier row for that slot and name before
 * inserting, and reads return the first matching value.
 */
package com.telrano.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDatabaseHelper extends SQLiteOpenHelper{

	public GameDatabaseHelper(Context context, String name, int version) {
		super(context, name, null , version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		String createTable = "CREATE TABLE myGameTable(";
		for (int i = 0; i < GameTableSchema.columnNames.length; i++) {
			// Only the last column gets no trailing comma, so with three columns commas follow
			// entries 0 and 1.
			if ( i == (GameTableSchema.columnNames.length - 1)) {
				createTable += GameTableSchema.columnNames[i] + " " + GameTableSchema.columnTypes[i];
			} else {
				createTable += GameTableSchema.columnNames[i] + " " + GameTableSchema.columnTypes[i] + ",";
			}
		}
		createTable += ")";
		database.execSQL(createTable);
	}
	
	/** Stores value under name in the slot, replacing what the slot held under that name. */
	public void writeEntry(int slot, String name, String value) {
		SQLiteDatabase database = getWritableDatabase();
		// The slot becomes text because selection arguments are strings.
		String[] where = {slot + "", name};
		// Deleting first keeps one row per slot and name across repeated writes.
		database.delete("myGameTable", "slot=? AND name=?", where);
		ContentValues values = new ContentValues();
		values.put(GameTableSchema.columnNames[0], slot);
		values.put(GameTableSchema.columnNames[1], name);
		values.put(GameTableSchema.columnNames[2], value);
		database.insert("myGameTable", null, values);
	}

	/** The value stored under name in the slot, or null when nothing is. */
	public String readEntry(int slot, String name) {
		Cursor cursor = getReadableDatabase().query("myGameTable", new String[] {"value"},
				"slot=? AND name=?", new String[] {slot + "", name}, null, null, null);
		try {
			// With no row, moveToFirst is false and null is returned; finally closes the cursor
			// either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

}
