package com.telrano.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDatabaseHelper extends SQLiteOpenHelper{

	public GameDatabaseHelper(Context context, String name, int version) {
		super(context, name, null , version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		String createTable = "CREATE TABLE myGameTable(";
		// Names and types pair by index, so columnTypes must be at least as long as columnNames.
		for (int i = 0; i < GameTableSchema.columnNames.length; i++) {
			// The last column gets no comma, because SQLite rejects a trailing comma before the
			// closing parenthesis.
			if ( i == (GameTableSchema.columnNames.length - 1)) {
				createTable += GameTableSchema.columnNames[i] + " " + GameTableSchema.columnTypes[i];
			} else {
				createTable += GameTableSchema.columnNames[i] + " " + GameTableSchema.columnTypes[i] + ",";
			}
		}
		createTable += ")";
		database.execSQL(createTable);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase tableName, int oldVersion, int newVersion) {
	}

}
