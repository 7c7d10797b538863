package com.belrador.animalrecords.database.animal.exam;

import android.provider.BaseColumns;

/**
 * One row of the Exam table (_id, date, conducted_exam, resuts, notes, animalid). Only the id is
 * read so far, by AnimalUtils when an animal is removed.
 */
public class ExamDB {

    public long _id;

    public static final class Exams implements BaseColumns {

        public static final String ANIMALID = "animalid";
    }
}
