/*
 * Creates and migrates the SQLite schema for animals, owners, consults, medicines, exams and
 * surgeries. The framework calls onCreate on a new file and onUpgrade when the stored version is
 * below the one passed in. onUpgrade replays one migration step per version, using scripts from
 * ScriptsHelper and AnimalRepositoryScript. A version older than every known step instead drops
 * the tables and builds them again.
 */
package com.belrador.animalrecords.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belrador.animalrecords.database.animal.AnimalRepositoryScript;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String TAG = "SQLiteHelper";

	/**
	 * Raising this value makes onUpgrade run. Case i in onUpgrade moves the schema from version i
	 * to i + 1, so a new step needs a case equal to the old value.
	 */
	public static final int DATABASE_VERSION = 13;

	public static final String DATABASE_NAME = "animal_record";

	public SQLiteHelper(Context context, String name, int version) {

		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.i(TAG, "Creating SQL database");
		// The Owner statement must match the one in the version 6 step, Medicine the one in step
		// 10, and Exam and Surgery those in step 11, so that new and upgraded databases end up
		// with the same schema.
		db.execSQL(AnimalRepositoryScript.SCRIPT_DATABASE_CREATE);
		db.execSQL("CREATE TABLE Owner(_id integer primary key autoincrement, name text not null,cpf text,phone text,address text,city text,zipcode text,email text);");
		db.execSQL("CREATE TABLE Consult(_id integer primary key autoincrement, date text not null,anamnesis text,physical_examination text,requested_exams text,diagnostics text,treatment text,animalid integer not null);");
		db.execSQL("CREATE TABLE Medicine(_id integer primary key autoincrement, name text,name_2 text,name_3 text,name_4 text,name_5 text,date text,return_date text,reminder integer,animalid integer not null,type integer,notes text);");
		db.execSQL("CREATE TABLE Exam(_id integer primary key autoincrement, date text not null,conducted_exam text,resuts text,notes text,animalid integer not null);");
		db.execSQL("CREATE TABLE Surgery(_id integer primary key autoincrement, date text not null,procedure text,materials text,complications text,medications text,notes text,animalid integer not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w(TAG, "Updating version " + oldVersion + " to " + newVersion);

		// Steps run in order from the stored version up to 12. For example, stored version 10 runs
		// cases 10, 11 and 12: it adds Medicine, then Exam and Surgery, then the microchip column.
		for (int i = oldVersion; i < DATABASE_VERSION; i++) {
			Log.w(TAG, "Updating version " + i);
			switch (i) {
			case 6:
				// Add the email field to the table
				db.execSQL(ScriptsHelper.SCRIPT_TEMP_TABLE_OWNER);
				// Owners are copied into the temporary table before Owner is rebuilt with an email
				// column. The rows are then copied back with a null email and the copy is dropped.
				db.execSQL(ScriptsHelper.SCRIPT_INSERT_TEMP_TABLE_OWNER);
				db.execSQL("DROP TABLE IF EXISTS Owner;");
				db.execSQL("CREATE TABLE Owner(_id integer primary key autoincrement, name text not null,cpf text,phone text,address text,city text,zipcode text,email text);");
				db.execSQL(ScriptsHelper.SCRIPT_INSERT_TABLE_OWNER);
				db.execSQL(ScriptsHelper.SCRIPT_DATABASE_DELETE);

				break;
			case 7:
				db.execSQL(ScriptsHelper.SCRIPT_ADD_COLUMN_TEMPER);
				break;
			case 8:
				db.execSQL(ScriptsHelper.SCRIPT_ADD_COLUMN_PHOTO);
				break;
			case 9:
				// Nothing to do now
				break;
			case 10:
				db.execSQL(ScriptsHelper.SCRIPT_DATABASE_DELETE_VACCINE);
				db.execSQL("CREATE TABLE Medicine(_id integer primary key autoincrement, name text,name_2 text,name_3 text,name_4 text,name_5 text,date text,return_date text,reminder integer,animalid integer not null,type integer,notes text);");
				break;
			case 11:
				db.execSQL("CREATE TABLE Exam(_id integer primary key autoincrement, date text not null,conducted_exam text,resuts text,notes text,animalid integer not null);");
				db.execSQL("CREATE TABLE Surgery(_id integer primary key autoincrement, date text not null,procedure text,materials text,complications text,medications text,notes text,animalid integer not null);");
				break;
			case 12:
				db.execSQL(ScriptsHelper.SCRIPT_ADD_COLUMN_MICROCHIP);
				break;
			default:
				// A stored version below 6 has no step, so all tables are dropped and created
				// again, and their rows are lost.
				deleteTable(db);
				onCreate(db);
				// The schema is now current; later steps must not run again
				return;
			}
		}
	}

	private void deleteTable(SQLiteDatabase db) {
		db.execSQL(AnimalRepositoryScript.SCRIPT_DATABASE_DELETE);
		db.execSQL("DROP TABLE IF EXISTS Owner;");
		db.execSQL("DROP TABLE IF EXISTS Consult");
		db.execSQL("DROP TABLE IF EXISTS Medicine");
	}
}
