/*
 * Finds the ids of an animal's exam rows and deletes exam rows by id, over one SQLiteDatabase
 * handle that the constructor opens and closeDB releases. Only the id column is read, so the
 * returned records carry just the keys that delete takes.
 */
package com.belrador.animalrecords.database.animal.exam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrador.animalrecords.database.SQLiteHelper;
import com.belrador.animalrecords.database.animal.exam.ExamDB.Exams;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes rows of the Exam table. The table must already exist.
 */
public class ExamDAO {

    public static final String TABLE_NAME = "Exam";

    protected SQLiteDatabase db;

    public ExamDAO(Context context) {
        db = context.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public int delete(long id) {
        String[] whereArgs = { String.valueOf(id) };
        // Returns the count of rows removed, 0 if none matched.
        return db.delete(TABLE_NAME, Exams._ID + "=?", whereArgs);
    }

    /**
     * The animal's exams with only _id filled; an empty list when it has none.
     */
    public List<ExamDB> searchExamsFromAnimal(long animalId) {
        List<ExamDB> exams = new ArrayList<>();
        String[] whereArgs = { String.valueOf(animalId) };
        // The projection is only _id, so its column index is 0 in the getLong below.
        Cursor c = db.query(TABLE_NAME, new String[]{ Exams._ID }, Exams.ANIMALID + "=?",
                whereArgs, null, null, null);
        // The cursor starts before the first row, so this loop visits each row once, and none when
        // the animal has no exams.
        while (c.moveToNext()) {
            ExamDB exam = new ExamDB();
            exam._id = c.getLong(0);
            exams.add(exam);
        }
        c.close();
        return exams;
    }

    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }
}
