package com.telrano.database;

/**
 * Columns of the key-value table "myGameTable": a slot, an entry name and its value as text.
 * Names and types pair by index.
 */
public class GameTableSchema {
	public static final String[] columnNames = {"slot", "name", "value"};
	public static final String[] columnTypes = {"INTEGER", "TEXT", "TEXT"};
}
