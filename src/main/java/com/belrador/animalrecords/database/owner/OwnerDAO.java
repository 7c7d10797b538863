package com.belrador.animalrecords.database.owner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrador.animalrecords.database.SQLiteHelper;
import com.belrador.animalrecords.database.owner.OwnerDB.Owners;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the Owner table. Like the other DAOs it opens the database file directly, so
 * the table must already exist.
 */
public class OwnerDAO {

	private static final String TAG = "OwnerDAO";
	public static final String ORDER_BY = Owners.NAME + " ASC";
	public static final String TABLE_NAME = "Owner";

	int idxId;
	int idxName;
	int idxCpf;
	int idxPhone;
	int idxAddress;
	int idxCity;
	int idxZipcode;
	int idxEmail;

	protected SQLiteDatabase db;

	public OwnerDAO(Context context) {

		db = context.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME,
				Context.MODE_PRIVATE, null);
	}

	/**
	 * An _id of -1 marks a new owner, which is inserted. Any other id is updated.
	 */
	public long save(OwnerDB owner) {

		long id = owner._id;
		if (id != -1) {
			update(owner);
		} else {
			id = insert(owner);
		}
		return id;
	}

	private ContentValues getValues(OwnerDB owner) {

		ContentValues values = new ContentValues();

		values.put(Owners.NAME, owner.name);
		values.put(Owners.CPF, owner.cpf);
		values.put(Owners.PHONE, owner.phone);
		values.put(Owners.ADDRESS, owner.address);
		values.put(Owners.CITY, owner.city);
		values.put(Owners.ZIPCODE, owner.zipcode);
		values.put(Owners.EMAIL, owner.email);

		return values;
	}

	public long insert(OwnerDB owner) {

		return db.insert(TABLE_NAME, "", getValues(owner));
	}

	public int update(OwnerDB owner) {

		String[] whereArgs = { String.valueOf(owner._id) };

		int count = db.update(TABLE_NAME, getValues(owner), Owners._ID + "=?", whereArgs);
		Log.i(TAG, "Atualizou [" + count + "] registros");
		return count;
	}

	/**
	 * Removes the owner row only; its animals keep their ownerid and then find no owner.
	 */
	public int delete(long id) {

		String[] whereArgs = { String.valueOf(id) };

		return db.delete(TABLE_NAME, Owners._ID + "=?", whereArgs);
	}

	public void getIndex(Cursor c) {
		idxId = c.getColumnIndex(Owners._ID);
		idxName = c.getColumnIndex(Owners.NAME);
		idxCpf = c.getColumnIndex(Owners.CPF);
		idxPhone = c.getColumnIndex(Owners.PHONE);
		idxAddress = c.getColumnIndex(Owners.ADDRESS);
		idxCity = c.getColumnIndex(Owners.CITY);
		idxZipcode = c.getColumnIndex(Owners.ZIPCODE);
		idxEmail = c.getColumnIndex(Owners.EMAIL);
	}

	private OwnerDB readOwner(Cursor c) {
		OwnerDB ownerDB = new OwnerDB();
		ownerDB._id = c.getLong(idxId);
		ownerDB.name = c.getString(idxName);
		ownerDB.cpf = c.getString(idxCpf);
		ownerDB.phone = c.getString(idxPhone);
		ownerDB.address = c.getString(idxAddress);
		ownerDB.city = c.getString(idxCity);
		ownerDB.zipcode = c.getString(idxZipcode);
		ownerDB.email = c.getString(idxEmail);
		return ownerDB;
	}

	/**
	 * Returns null when no row has the id.
	 */
	public OwnerDB searchOwner(long id) {

		OwnerDB ownerDB = null;
		String[] whereArgs = { String.valueOf(id) };

		Cursor c = db.query(TABLE_NAME, OwnerDB.columns, Owners._ID + "=?", whereArgs,
				null, null, null);
		if (c.moveToFirst()) {
			getIndex(c);
			ownerDB = readOwner(c);
		}
		c.close();

		return ownerDB;
	}

	/**
	 * Every owner, by name; an empty list when there is none.
	 */
	public List<OwnerDB> getOwnerList() {

		List<OwnerDB> ownerDBs = new ArrayList<OwnerDB>();

		Cursor c = db.query(TABLE_NAME, OwnerDB.columns, null, null, null, null, ORDER_BY);
		if (c.moveToFirst()) {
			getIndex(c);
			do {
				ownerDBs.add(readOwner(c));
			} while (c.moveToNext());
		}
		c.close();

		return ownerDBs;
	}

	/**
	 * Closes the connection shared by every method here; later calls need a new instance.
	 */
	public void closeDB() {
		if (db != null) {
			db.close();
		}
	}
}
