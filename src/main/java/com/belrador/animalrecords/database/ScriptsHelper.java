/*
 * Holds the SQL text used by the upgrade steps in SQLiteHelper. When constructed, it opens the app
 * database for writing, which makes the helper create or upgrade the database first.
 */
package com.belrador.animalrecords.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ScriptsHelper {

	// Constants ----------------------------------------------------

	public static final String SCRIPT_TEMP_TABLE_OWNER = "CREATE TEMPORARY TABLE Temp"
			+ " (_id integer primary key autoincrement, " + "name text not null,"
			+ "cpf text," + "phone text," + "address text," + "city text,"
			+ "zipcode text);";

	public static final String SCRIPT_INSERT_TEMP_TABLE_OWNER = "INSERT INTO temp SELECT "
			+ "_id,name,cpf,phone,address,city,zipcode FROM Owner;";

	public static final String SCRIPT_DATABASE_DELETE = "DROP TABLE IF EXISTS Temp;";

	/**
	 * Puts the held rows back and supplies null for the new trailing email column, so the column
	 * order here must match the rebuilt Owner table.
	 */
	public static final String SCRIPT_INSERT_TABLE_OWNER = "INSERT INTO Owner SELECT "
			+ "_id,name,cpf,phone,address,city,zipcode,null  FROM Temp;";

	public static final String SCRIPT_ADD_COLUMN_TEMPER = "ALTER TABLE Animal ADD COLUMN temper text;";

	public static final String SCRIPT_ADD_COLUMN_PHOTO = "ALTER TABLE Animal ADD COLUMN photo text;";
	
	public static final String SCRIPT_ADD_COLUMN_MICROCHIP = "ALTER TABLE Animal ADD COLUMN microchip text;";
	
	public static final String SCRIPT_DATABASE_DELETE_VACCINE = "DROP TABLE IF EXISTS vaccine";

	// Instance Variables -------------------------------------------

	protected SQLiteHelper dbHelper;
	/**
	 * Opened in the constructor and kept open for the life of this object.
	 */
	protected SQLiteDatabase db;

	// Constructor --------------------------------------------------

	public ScriptsHelper(Context ctx) {

		// Create a helper to manage our database file accesses
		dbHelper = new SQLiteHelper(ctx, SQLiteHelper.DATABASE_NAME,
				SQLiteHelper.DATABASE_VERSION);

		// Connect to (and possibly create) the database file
		db = dbHelper.getWritableDatabase();
	}
}
