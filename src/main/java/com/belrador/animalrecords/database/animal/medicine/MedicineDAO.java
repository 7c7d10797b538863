/*
 * Reads and writes rows of the Medicine table through one SQLiteDatabase, opened in the
 * constructor and held until closeDB. Writes go through save, which picks update or insert by the
 * record's _id; each typed insert, update and delete builds its arguments and passes them to a raw
 * ContentValues or where-clause overload. Reads either map a single row by the fixed positions of
 * MedicineDB.columns, or, for lists, call getIndex on each cursor first so the idx fields hold
 * that cursor's column positions before any row is read. Each read path closes the cursor it
 * opens, except getCursor and query, whose callers own the returned cursor.
 */
package com.belrador.animalrecords.database.animal.medicine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.belrador.animalrecords.database.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class MedicineDAO {
    public static final String TABLE_NAME = "Medicine";
    /**
     * Sort clause for the per-animal list queries: newest date first, compared as the text stored
     * in the date column.
     */
    public static final String ORDER_BY = "date DESC";

    /**
     * These positions follow the order of MedicineDB.columns, and searchMedicine reads by them.
     * Reordering that array shifts every one of them.
     */
    public static final int ID = 0;
    public static final int NAME = 1;
    public static final int NAME_2 = 2;
    public static final int NAME_3 = 3;
    public static final int NAME_4 = 4;
    public static final int NAME_5 = 5;
    public static final int DATE = 6;
    public static final int RETURN_DATE = 7;
    public static final int REMINDER = 8;
    public static final int ANIMALID = 9;
    public static final int TYPE = 10;
    public static final int NOTES = 11;

    private static final String TAG = "MedicineDAO";
    /**
     * Connection shared by every method; opened in the constructor and released only by closeDB.
     */
    protected SQLiteDatabase db;

    /**
     * Column positions cached by getIndex from the most recent cursor; they fit only that cursor's
     * projection and are overwritten by each list read.
     */
    int idxId;
    int idxName;
    int idxName2;
    int idxName3;
    int idxName4;
    int idxName5;
    int idxDate;
    int idxReturnDate;
    int idxReminder;
    int idxAnimalId;
    int idxType;
    int idxNotes;

    /**
     * Opens or creates the database file named by SQLiteHelper.DATABASE_NAME in private mode; the
     * Medicine table itself must already exist, as built by
     * MedicineRepositoryScript.SCRIPT_DATABASE_CREATE, before any query here runs.
     */
    public MedicineDAO(Context context) {
        db = context.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Looks up each column by name, so list reads work whatever order the projection has; a column
     * absent from the cursor gets -1.
     */
    public void getIndex(Cursor c){
        idxId = c.getColumnIndex(MedicineDB.Medicines._ID);
        idxName = c.getColumnIndex(MedicineDB.Medicines.NAME);
        idxName2 = c.getColumnIndex(MedicineDB.Medicines.NAME_2);
        idxName3 = c.getColumnIndex(MedicineDB.Medicines.NAME_3);
        idxName4 = c.getColumnIndex(MedicineDB.Medicines.NAME_4);
        idxName5 = c.getColumnIndex(MedicineDB.Medicines.NAME_5);
        idxDate = c.getColumnIndex(MedicineDB.Medicines.DATE);
        idxReturnDate = c.getColumnIndex(MedicineDB.Medicines.RETURN_DATE);
        idxReminder = c.getColumnIndex(MedicineDB.Medicines.REMINDER);
        idxAnimalId = c.getColumnIndex(MedicineDB.Medicines.ANIMALID);
        idxType = c.getColumnIndex(MedicineDB.Medicines.TYPE);
        idxNotes = c.getColumnIndex(MedicineDB.Medicines.NOTES);
    }

    /*************** MÉTODOS DE PERSISTENCIA ************************/
    public long save(MedicineDB vac) {
        long id = vac._id;
        if (id != -1) {
            update(vac);
        } else {
            id = insert(vac);
        }
        return id;
    }

    /**
     * Copies every field except _id, which SQLite assigns through the autoincrement key; returns
     * the new row id, or -1 if the insert fails.
     */
    public long insert(MedicineDB vac) {
        ContentValues values = new ContentValues();
        values.put(MedicineDB.Medicines.NAME, vac.name);
        values.put(MedicineDB.Medicines.NAME_2, vac.name_2);
        values.put(MedicineDB.Medicines.NAME_3, vac.name_3);
        values.put(MedicineDB.Medicines.NAME_4, vac.name_4);
        values.put(MedicineDB.Medicines.NAME_5, vac.name_5);
        values.put(MedicineDB.Medicines.DATE, vac.date);
        values.put(MedicineDB.Medicines.RETURN_DATE, vac.returnDate);
        values.put(MedicineDB.Medicines.REMINDER, vac.reminder);
        values.put(MedicineDB.Medicines.ANIMALID, vac.animalid);
        values.put(MedicineDB.Medicines.TYPE, vac.type);
        values.put(MedicineDB.Medicines.NOTES, vac.notes);
        return insert(values);
    }

    /**
     * Lower-level insert for callers that already hold ContentValues; its keys must be Medicine
     * column names.
     */
    public long insert(ContentValues values) {
        return db.insert(TABLE_NAME, "", values);
    }

    /**
     * Rewrites every column but _id with the record's values and matches the row by a bound _id
     * argument; returns the number of rows changed, 0 when no row has that id.
     */
    public int update(MedicineDB vac) {
        ContentValues values = new ContentValues();
        values.put(MedicineDB.Medicines.NAME, vac.name);
        values.put(MedicineDB.Medicines.NAME_2, vac.name_2);
        values.put(MedicineDB.Medicines.NAME_3, vac.name_3);
        values.put(MedicineDB.Medicines.NAME_4, vac.name_4);
        values.put(MedicineDB.Medicines.NAME_5, vac.name_5);
        values.put(MedicineDB.Medicines.DATE, vac.date);
        values.put(MedicineDB.Medicines.RETURN_DATE, vac.returnDate);
        values.put(MedicineDB.Medicines.REMINDER, vac.reminder);
        values.put(MedicineDB.Medicines.ANIMALID, vac.animalid);
        values.put(MedicineDB.Medicines.TYPE, vac.type);
        values.put(MedicineDB.Medicines.NOTES, vac.notes);
        String _id = String.valueOf(vac._id);
        Log.i(TAG, "_ID: " + _id);
        String where = MedicineDB.Medicines._ID + "=?";
        String[] whereArgs = { _id };
        return update(values, where, whereArgs);
    }

    /**
     * Passes the where clause and its ? arguments straight to SQLiteDatabase.update and logs the
     * changed-row count; a null where changes every row.
     */
    public int update(ContentValues values, String where, String[] whereArgs) {
        int c = db.update(TABLE_NAME, values, where, whereArgs);
        Log.i(TAG,"Atualizou [" + c + "] registros");
        return c;
    }

    /**
     * Deletes by primary key with a bound argument; since _id is unique, the result is 1 if the
     * row existed and 0 otherwise.
     */
    public int delete(long id) {
        String where = MedicineDB.Medicines._ID + "=?";
        String _id = String.valueOf(id);
        String[] whereArgs = { _id };
        return delete(where, whereArgs);
    }

    /**
     * As with update, a null where removes every row in the table; the return value is the count
     * deleted.
     */
    public int delete(String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    /*************** METODOS DE BUSCA ************************/
    public MedicineDB searchMedicine(long vacId) {
        MedicineDB medicine = null;
        Cursor cursor = db.query(true, TABLE_NAME, MedicineDB.columns,
                MedicineDB.Medicines._ID + "=" +
                        vacId, null, null, null, null, null);
        // An empty result leaves medicine null; the cursor is closed on both paths.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            medicine = new MedicineDB();
            // The fixed positions hold only because MedicineDB.columns is the projection, in the
            // same order as the index constants.
            medicine._id = cursor.getLong(ID);
            medicine.name = cursor.getString(NAME);
            medicine.name_2 = cursor.getString(NAME_2);
            medicine.name_3 = cursor.getString(NAME_3);
            medicine.name_4 = cursor.getString(NAME_4);
            medicine.name_5 = cursor.getString(NAME_5);
            medicine.date = cursor.getString(DATE);
            medicine.returnDate = cursor.getString(RETURN_DATE);
            medicine.reminder = cursor.getString(REMINDER);
            medicine.animalid = cursor.getLong(ANIMALID);
            medicine.type = cursor.getInt(TYPE);
            medicine.notes = cursor.getString(NOTES);
        }
        cursor.close();
        return medicine;
    }

    /**
     * Shared body of the public per-animal searches: runs the given where clause ordered by date
     * DESC, except that animalId -1 switches to getCursor, which returns every medicine in no set
     * order and ignores where. Each row becomes its own MedicineDB, read through the positions
     * cached by getIndex.
     */
    private List<MedicineDB> searchMedicinesFromAnimal(String where, long animalId) {
        Cursor cursor;
        if (animalId != -1) {
            cursor = db.query(true, TABLE_NAME,
                    MedicineDB.columns,
                    where, null, null, null, ORDER_BY, null);
        } else {
            cursor = getCursor();
        }
        List<MedicineDB> medicines = new ArrayList<>();
        if(cursor.moveToFirst()){
            // Positions are cached once per cursor, before the first row, and reused for every
            // row.
            getIndex(cursor);
            do {
                MedicineDB vac = new MedicineDB(); // FAZER UM NEW POR REGISTRO
                medicines.add(vac);
                vac._id = cursor.getLong(idxId);
                vac.name = cursor.getString(idxName);
                vac.name_2 = cursor.getString(idxName2);
                vac.name_3 = cursor.getString(idxName3);
                vac.name_4 = cursor.getString(idxName4);
                vac.name_5 = cursor.getString(idxName5);
                vac.date = cursor.getString(idxDate);
                vac.returnDate = cursor.getString(idxReturnDate);
                vac.reminder = cursor.getString(idxReminder);
                vac.animalid = cursor.getLong(idxAnimalId);
                vac.type = cursor.getInt(idxType);
                vac.notes = cursor.getString(idxNotes);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return medicines;
    }

    public List<MedicineDB> searchMedicinesFromAnimal(long animalId) {
        // For animalId 4 the clause is animalid=4, so medicines of every type for that animal come
        // back.
        String where = MedicineDB.Medicines.ANIMALID + "=" + animalId;
        return searchMedicinesFromAnimal(where, animalId);
    }
    public List<MedicineDB> searchMedicinesFromAnimal(long animalId, int type) {
        // For animalId 4 and type 2 the clause is animalid=4 AND type=2; with animalId -1 the type
        // filter is dropped as well, since the private search then ignores where.
        String where = MedicineDB.Medicines.ANIMALID + "=" + animalId + " AND " + MedicineDB.Medicines.TYPE + "=" + type;
        return searchMedicinesFromAnimal(where, animalId);
    }
    /**
     * Like the typed search, but projects only _id and applies no ordering, returning just the
     * matching ids; with animalId -1 it returns every id in the table, because getCursor reads all
     * rows.
     */
    public List<Long> searchMedicinesIdsFromAnimal(long animalId, int type) {
        String where = MedicineDB.Medicines.ANIMALID + "=" + animalId + " AND " + MedicineDB.Medicines.TYPE + "=" + type;
        Cursor cursor;
        if (animalId != -1) {
            cursor = db.query(true, TABLE_NAME,
                    new String[]{MedicineDB.Medicines._ID},
                    where, null, null, null, null, null);
        } else {
            cursor = getCursor();
        }
        List<Long> indexes = new ArrayList<>();
        if(cursor.moveToFirst()) {
            // Only _id is in this projection, so getIndex sets the other idx fields to -1 and only
            // idxId is read.
            getIndex(cursor);
            do {
                indexes.add(cursor.getLong(idxId));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return indexes;
    }

    /**
     * Plain query over all rows and all MedicineDB.columns with no filter or order; an
     * SQLException is logged and turned into a null return, so callers must check for null and
     * must close a non-null cursor.
     */
    public Cursor getCursor() {
        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_NAME, MedicineDB.columns, null, null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os medicamentos: " + e.toString());
        }
        return cursor;
    }

    /**
     * Filters by type in Java after reading every row, not in SQL: with rows of types 1, 2 and 2
     * and type 2, all three are mapped and two are kept. Returns null only when getCursor failed,
     * and an empty list when nothing matches.
     */
    public List<MedicineDB> getMedicineList(int type) {
        List<MedicineDB> medicines;
        Cursor cursor = getCursor();
        if (cursor != null) {
            medicines = new ArrayList<>();
            if (cursor.moveToFirst()) {
                getIndex(cursor);
                do {
                    MedicineDB vac = new MedicineDB(); // FAZER UM NEW POR REGISTRO
                    vac._id = cursor.getLong(idxId);
                    vac.name = cursor.getString(idxName);
                    vac.name_2 = cursor.getString(idxName2);
                    vac.name_3 = cursor.getString(idxName3);
                    vac.name_4 = cursor.getString(idxName4);
                    vac.name_5 = cursor.getString(idxName5);
                    vac.date = cursor.getString(idxDate);
                    vac.returnDate = cursor.getString(idxReturnDate);
                    vac.reminder = cursor.getString(idxReminder);
                    vac.animalid = cursor.getLong(idxAnimalId);
                    vac.type = cursor.getInt(idxType);
                    vac.notes = cursor.getString(idxNotes);
                    if (vac.type == type) {
                        medicines.add(vac);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            medicines = null;
        }
        return medicines;
    }

    /**
     * Same mapping as getMedicineList without the type filter; null signals a failed query, an
     * empty list an empty table.
     */
    public List<MedicineDB> getAllMedicine() {
        List<MedicineDB> medicines;
        Cursor cursor = getCursor();
        if (cursor != null) {
            medicines = new ArrayList<>();
            if(cursor.moveToFirst()) {
                getIndex(cursor);
                do {
                    MedicineDB vac = new MedicineDB(); // FAZER UM NEW POR REGISTRO
                    vac._id = cursor.getLong(idxId);
                    vac.name = cursor.getString(idxName);
                    vac.name_2 = cursor.getString(idxName2);
                    vac.name_3 = cursor.getString(idxName3);
                    vac.name_4 = cursor.getString(idxName4);
                    vac.name_5 = cursor.getString(idxName5);
                    vac.date = cursor.getString(idxDate);
                    vac.returnDate = cursor.getString(idxReturnDate);
                    vac.reminder = cursor.getString(idxReminder);
                    vac.animalid = cursor.getLong(idxAnimalId);
                    vac.type = cursor.getInt(idxType);
                    vac.notes = cursor.getString(idxNotes);
                    medicines.add(vac);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            medicines = null;
        }
        return medicines;
    }

    /**
     * Runs a caller-built query against this DAO's database; the returned cursor is not closed
     * here, so the caller owns it.
     */
    public Cursor query(SQLiteQueryBuilder queryBuilder, String[] projection,
                        String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder)
    {
        return queryBuilder.query(
                db, projection, selection,
                selectionArgs, groupBy, having, sortOrder);
    }

    /**
     * Closes the shared connection; nothing in the DAO reopens it, so this should be the last call
     * on the instance.
     */
    public void closeDB(){
        if(db!=null){
            db.close();
        }
    }
}
