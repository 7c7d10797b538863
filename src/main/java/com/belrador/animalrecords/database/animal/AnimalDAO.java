/*
 * Reads and writes rows of the Animal table and maps them to AnimalDB records. Writes go through
 * save, which chooses insert or update from the record id. The list reads build AnimalDB objects
 * after getIndex has filled the shared column index fields, while searchAnimal reads by position
 * instead. Deleting a row also removes the photo file it names, and the database handle opened in
 * the constructor stays open until closeDB.
 */
package com.belrador.animalrecords.database.animal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.belrador.animalrecords.database.SQLiteHelper;
import com.belrador.animalrecords.database.animal.AnimalDB.Animals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnimalDAO {

	private static final String TAG = "AnimalDAO";
	public static final String ORDER_BY = Animals.NAME + " ASC";
	public static final String TABLE_NAME = "Animal";
	/**
	 * Column positions that getIndex fills from the last cursor it received and the list loops
	 * then read. Every call on this instance shares them.
	 */
	int idxId;
	int idxName;
	int idxBirthdate;
	int idxWeight;
	int idxSpecies;
	int idxRace;
	int idxPelage;
	int idxOwnerid;
	int idxSex;
	int idxTemper;
	int idxPhoto;
	int idxMicrochip;

	protected SQLiteDatabase db;

	public AnimalDAO(Context context) {

		// Opens the file by name without going through SQLiteHelper, so no create or upgrade step
		// runs on this path.
		db = context.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME,
				Context.MODE_PRIVATE, null);
	}

	protected AnimalDAO() {
	}

	public long save(AnimalDB animal) {

		// A record whose _id is -1 is inserted, and the new row id from insert is returned. Any
		// other record is updated, and its own id is returned.
		long id = animal._id;
		if (id != -1) {
			update(animal);
		} else {
			id = insert(animal);
		}
		return id;
	}

	private ContentValues getValues(AnimalDB animal) {

		// Every field except _id is copied, so an update rewrites every column, nulls included,
		// and the row id is left to the table.
		ContentValues values = new ContentValues();

		values.put(Animals.NAME, animal.name);
		values.put(Animals.BIRTHDATE, animal.birthdate);
		values.put(Animals.GENDER, animal.gender);
		values.put(Animals.WEIGHT, animal.weight);
		values.put(Animals.SPECIES, animal.species);
		values.put(Animals.RACE, animal.race);
		values.put(Animals.PELAGE, animal.pelage);
		values.put(Animals.OWNERID, animal.ownerId);
		values.put(Animals.TEMPER, animal.temper);
		values.put(Animals.PHOTO, animal.photo);
		values.put(Animals.MICROCHIP, animal.microchip);

		return values;
	}

	public long insert(AnimalDB animal) {

		return insert(getValues(animal));
	}

	public long insert(ContentValues values) {

		// Returns the new row id, or -1 if the platform insert fails.
		return db.insert(TABLE_NAME, "", values);
	}

	public int update(AnimalDB animal) {

		String id = String.valueOf(animal._id);
		String where = Animals._ID + "=?";
		String[] whereArgs = { id };

		return update(getValues(animal), where, whereArgs);
	}

	public int update(ContentValues values, String where, String[] wherevalues) {

		int count = db.update(TABLE_NAME, values, where, wherevalues);
		Log.i(TAG, "Atualizou [" + count + "] registros");
		return count;

	}

	public int delete(long id) {

		String where = Animals._ID + "=?";

		// The photo path is read from the row, so the file must be removed while the row still
		// exists.
		deleteImage(id);

		String[] whereArgs = { String.valueOf(id) };

		return delete(where, whereArgs);
	}

	public int delete(String where, String[] whereArgs) {

		return db.delete(TABLE_NAME, where, whereArgs);
	}

	private void deleteImage(long id) {

		AnimalDB animal = searchAnimal(id);
		if (animal != null) {
			// A null photo is treated like an empty one, meaning there is no file to remove.
			if(animal.photo == null){
				animal.photo ="";
			}
			if (!animal.photo.contentEquals("")) {
				File file = new File(animal.photo.replaceAll("file://", ""));
				if (file != null) {
					file.delete();
				}
			}
		}

	}

	public AnimalDB searchAnimal(long id) {

		Cursor c;
		AnimalDB animalDB = null;

		c = db.query(true, TABLE_NAME, AnimalDB.columns, Animals._ID + "=" + id,
				null, null, null, ORDER_BY, null);
		if (c.getCount() > 0) {
			// Avança para o primeiro registro
			c.moveToFirst();

			animalDB = new AnimalDB();

			// Reads by position, which depends on AnimalDB.columns keeping this exact order.
			// Reordering that array shifts every field read here.
			animalDB._id = c.getLong(0);
			animalDB.name = c.getString(1);
			animalDB.birthdate = c.getString(2);
			animalDB.gender = c.getInt(3);
			animalDB.weight = c.getString(4);
			animalDB.species = c.getInt(5);
			animalDB.race = c.getString(6);
			animalDB.pelage = c.getString(7);
			animalDB.ownerId = c.getLong(8);
			animalDB.temper = c.getString(9);
			animalDB.photo = c.getString(10);
			animalDB.microchip = c.getString(11);
		}
		c.close();

		return animalDB;
	}

	/**
	 * getColumnIndex gives -1 for a name missing from the cursor's projection, so every column the
	 * loops read must be in the query's columns.
	 */
	public void getIndex(Cursor c) {
		// Obtém o índice das colunas
		idxId = c.getColumnIndex(Animals._ID);
		idxName = c.getColumnIndex(Animals.NAME);
		idxBirthdate = c.getColumnIndex(Animals.BIRTHDATE);
		idxSex = c.getColumnIndex(Animals.GENDER);
		idxWeight = c.getColumnIndex(Animals.WEIGHT);
		idxSpecies = c.getColumnIndex(Animals.SPECIES);
		idxRace = c.getColumnIndex(Animals.RACE);
		idxPelage = c.getColumnIndex(Animals.PELAGE);
		idxOwnerid = c.getColumnIndex(Animals.OWNERID);
		idxTemper = c.getColumnIndex(Animals.TEMPER);
		idxPhoto = c.getColumnIndex(Animals.PHOTO);
		idxMicrochip = c.getColumnIndex(Animals.MICROCHIP);
	}

	public List<AnimalDB> searchAnimalsFromOwner(long ownerId) {

		Cursor c;

		c = db.query(true, TABLE_NAME, AnimalDB.columns, Animals.OWNERID + "="
				+ ownerId, null, null, null, ORDER_BY, null);

		List<AnimalDB> animalDBs = new ArrayList<AnimalDB>();

		// An empty result skips the loop and returns an empty list.
		if (c.moveToFirst()) {
			// Obtém o índice das colunas
			getIndex(c);

			do {
				AnimalDB animalDB = new AnimalDB();
				animalDBs.add(animalDB);

				// Recupera os atributos
				animalDB._id = c.getLong(idxId);
				animalDB.name = c.getString(idxName);
				animalDB.birthdate = c.getString(idxBirthdate);
				animalDB.gender = c.getInt(idxSex);
				animalDB.weight = c.getString(idxWeight);
				animalDB.species = c.getInt(idxSpecies);
				animalDB.race = c.getString(idxRace);
				animalDB.pelage = c.getString(idxPelage);
				animalDB.ownerId = c.getLong(idxOwnerid);
				animalDB.temper = c.getString(idxTemper);
				animalDB.photo = c.getString(idxPhoto);
				animalDB.microchip = c.getString(idxMicrochip);
			} while (c.moveToNext());
		}
		c.close();

		return animalDBs;
	}

	/**
	 * Returns every animal sorted by name, or null when the query throws. The caller owns the
	 * cursor and must close it.
	 */
	public Cursor getCursor() {

		Cursor cursor;
		try {
			cursor = db.query(TABLE_NAME, AnimalDB.columns, null, null, null,
					null, ORDER_BY, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os proprietario: " + e.toString());
			cursor = null;
		}
		return cursor;
	}

	public List<AnimalDB> getAnimalList() {
		Cursor c = getCursor();

		List<AnimalDB> animalDBs = new ArrayList<AnimalDB>();

		// A null cursor from a failed query gives an empty list rather than null.
		if ((c != null) && (c.moveToFirst())) {
			// Obtém o índice das colunas
			getIndex(c);

			do {
				AnimalDB animalDB = new AnimalDB();
				animalDBs.add(animalDB);

				// Recupera os atributos
				animalDB._id = c.getLong(idxId);
				animalDB.name = c.getString(idxName);
				animalDB.birthdate = c.getString(idxBirthdate);
				animalDB.gender = c.getInt(idxSex);
				animalDB.weight = c.getString(idxWeight);
				animalDB.species = c.getInt(idxSpecies);
				animalDB.race = c.getString(idxRace);
				animalDB.pelage = c.getString(idxPelage);
				animalDB.ownerId = c.getLong(idxOwnerid);
				animalDB.temper = c.getString(idxTemper);
				animalDB.photo = c.getString(idxPhoto);
				animalDB.microchip = c.getString(idxMicrochip);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return animalDBs;
	}

	public List<AnimalDB> searchAnimalByName(String animalName) {
		List<AnimalDB> animalDBs = new ArrayList<AnimalDB>();
		Cursor c = null;
		try {
			// Appending % makes this a prefix match, so "Re" finds Rex and Rena. A % or _ in the
			// input also acts as a wildcard.
			String[] params = { animalName + "%" };
			c = db.query(TABLE_NAME, AnimalDB.columns,
					Animals.NAME + " LIKE ?", params, null, null, ORDER_BY);
			if (c.moveToFirst()) {
				// Obtém o índice das colunas
				getIndex(c);

				do {
					AnimalDB animalDB = new AnimalDB();
					animalDBs.add(animalDB);

					// Recupera os atributos
					animalDB._id = c.getLong(idxId);
					animalDB.name = c.getString(idxName);
					animalDB.birthdate = c.getString(idxBirthdate);
					animalDB.gender = c.getInt(idxSex);
					animalDB.weight = c.getString(idxWeight);
					animalDB.species = c.getInt(idxSpecies);
					animalDB.race = c.getString(idxRace);
					animalDB.pelage = c.getString(idxPelage);
					animalDB.ownerId = c.getLong(idxOwnerid);
					animalDB.temper = c.getString(idxTemper);
					animalDB.photo = c.getString(idxPhoto);
					animalDB.microchip = c.getString(idxMicrochip);
				} while (c.moveToNext());
			}
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os proprietario pelo nome: "
					+ e.toString());
			// Unlike getAnimalList, a query error here returns null instead of an empty list, so
			// callers must check for both.
			animalDBs = null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return animalDBs;
	}

	public Cursor query(SQLiteQueryBuilder sql, String[] projection,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {

		// Runs the caller's builder against this object's open database, and the caller closes the
		// returned cursor.
		return sql.query(db, projection, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	public void closeDB() {
		// After this call the instance cannot run queries, because nothing reopens the handle.
		if (db != null) {
			db.close();
		}
	}

}
