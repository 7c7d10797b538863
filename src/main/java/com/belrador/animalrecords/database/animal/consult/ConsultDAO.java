/*
 * Saves, deletes and loads consult rows through one SQLiteDatabase handle, opened in the
 * constructor and held until closeDB. save picks insert or update from the record's _id, and
 * getValues maps every field except _id into ContentValues for both. Each read runs a query, then
 * getIndex caches each column's position in the idx fields. readConsult copies the current cursor
 * row using those positions, so getIndex must run on a cursor before readConsult reads from it.
 */
package com.belrador.animalrecords.database.animal.consult;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrador.animalrecords.database.SQLiteHelper;
import com.belrador.animalrecords.database.animal.consult.ConsultDB.Consults;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the Consult table. Like the other DAOs it opens the database file directly, so
 * the table must already exist.
 */
public class ConsultDAO {

    private static final String TAG = "ConsultDAO";
    public static final String TABLE_NAME = "Consult";
    /**
     * This is a text sort; with the fixed-width year-month-day text of ConsultDB.date, descending
     * order puts the newest date first.
     */
    public static final String ORDER_BY = Consults.DATE + " DESC";

    /**
     * Column positions that getIndex found for the last cursor. Every read method shares them, so
     * they hold only for a cursor built from ConsultDB.columns.
     */
    int idxId;
    int idxAnimalId;
    int idxDate;
    int idxAnamnesis;
    int idxPhysicalExamination;
    int idxRequestedExams;
    int idxDiagnostics;
    int idxTreatment;

    protected SQLiteDatabase db;

    public ConsultDAO(Context context) {
        // Each DAO instance holds its own connection until closeDB.
        db = context.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * An _id of -1 marks a new consult, which is inserted. Any other id is updated.
     */
    public long save(ConsultDB consult) {
        long id = consult._id;
        if (id != -1) {
            // The row count is dropped; the caller gets back the same id it passed in, even when
            // no row matched.
            update(consult);
        } else {
            // insert returns the new row id, or -1 when SQLite rejects the row, for example when a
            // not-null column gets null.
            id = insert(consult);
        }
        return id;
    }

    private ContentValues getValues(ConsultDB consult) {
        // _id is left out, so an insert gets a fresh key from SQLite and an update never changes
        // the key.
        ContentValues values = new ContentValues();
        values.put(Consults.ANIMALID, consult.animalid);
        values.put(Consults.DATE, consult.date);
        values.put(Consults.ANAMNESIS, consult.anamnesis);
        values.put(Consults.PHYSICAL_EXAMINATION, consult.physical_examination);
        values.put(Consults.REQUESTED_EXAMS, consult.requested_exams);
        values.put(Consults.DIAGNOSTICS, consult.diagnostics);
        values.put(Consults.TREATMENT, consult.treatment);
        return values;
    }

    public long insert(ConsultDB consult) {
        // The empty string is the nullColumnHack, which SQLite uses only for empty values.
        // getValues always puts seven keys, even when their values are null.
        return db.insert(TABLE_NAME, "", getValues(consult));
    }

    public int update(ConsultDB consult) {
        // The id is bound as a ? argument rather than written into the clause.
        String[] whereArgs = { String.valueOf(consult._id) };
        // The count is 0 when no row has this id, and that is not treated as an error.
        int count = db.update(TABLE_NAME, getValues(consult), Consults._ID + "=?", whereArgs);
        Log.i(TAG, "Atualizou [" + count + "] registros");
        return count;
    }

    public int delete(long id) {
        String[] whereArgs = { String.valueOf(id) };
        // Returns the number of rows removed, 0 if none had the id; no other table is touched.
        return db.delete(TABLE_NAME, Consults._ID + "=?", whereArgs);
    }

    public void getIndex(Cursor c) {
        // getColumnIndex gives -1 for a column the cursor lacks; the queries here always ask for
        // all eight columns in ConsultDB.columns.
        idxId = c.getColumnIndex(Consults._ID);
        idxAnimalId = c.getColumnIndex(Consults.ANIMALID);
        idxDate = c.getColumnIndex(Consults.DATE);
        idxAnamnesis = c.getColumnIndex(Consults.ANAMNESIS);
        idxPhysicalExamination = c.getColumnIndex(Consults.PHYSICAL_EXAMINATION);
        idxRequestedExams = c.getColumnIndex(Consults.REQUESTED_EXAMS);
        idxDiagnostics = c.getColumnIndex(Consults.DIAGNOSTICS);
        idxTreatment = c.getColumnIndex(Consults.TREATMENT);
    }

    private ConsultDB readConsult(Cursor c) {
        ConsultDB consult = new ConsultDB();
        consult._id = c.getLong(idxId);
        consult.animalid = c.getLong(idxAnimalId);
        consult.date = c.getString(idxDate);
        consult.anamnesis = c.getString(idxAnamnesis);
        consult.physical_examination = c.getString(idxPhysicalExamination);
        consult.requested_exams = c.getString(idxRequestedExams);
        consult.diagnostics = c.getString(idxDiagnostics);
        consult.treatment = c.getString(idxTreatment);
        return consult;
    }

    /**
     * Returns null when no row has the id.
     */
    public ConsultDB searchConsult(long id) {
        ConsultDB consult = null;
        String[] whereArgs = { String.valueOf(id) };
        Cursor c = db.query(TABLE_NAME, ConsultDB.columns, Consults._ID + "=?", whereArgs,
                null, null, null);
        // _id is the key, so only the first row is read.
        if (c.moveToFirst()) {
            getIndex(c);
            consult = readConsult(c);
        }
        // The cursor is closed on both branches before returning.
        c.close();
        return consult;
    }

    /**
     * The animal's consults, newest date first; an empty list when it has none.
     */
    public List<ConsultDB> searchConsultsFromAnimal(long animalId) {
        List<ConsultDB> consults = new ArrayList<>();
        String[] whereArgs = { String.valueOf(animalId) };
        Cursor c = db.query(TABLE_NAME, ConsultDB.columns, Consults.ANIMALID + "=?", whereArgs,
                null, null, ORDER_BY);
        if (c.moveToFirst()) {
            getIndex(c);
            // A do-while, because moveToFirst has already placed the cursor on the first row;
            // starting with moveToNext would skip it.
            do {
                consults.add(readConsult(c));
            } while (c.moveToNext());
        }
        c.close();
        return consults;
    }

    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }
}
