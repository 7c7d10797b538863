/*
 * Holds one consult's fields, together with the column names used to read and write them. columns
 * lists all eight names that ConsultDAO queries, and Consults adds the table's own names to the
 * _ID it gets from BaseColumns.
 */
package com.belrador.animalrecords.database.animal.consult;

import android.provider.BaseColumns;

/**
 * Holds one Consult row. An _id of -1 means the consult is not yet saved, as ConsultDAO.save
 * expects.
 */
public class ConsultDB {

    public long _id;
    public long animalid;
    // Stored as yyyy-MM-dd
    public String date;
    public String anamnesis;
    public String physical_examination;
    public String requested_exams;
    public String diagnostics;
    public String treatment;

    /**
     * The projection of every ConsultDAO query, so each cursor it reads has all eight columns.
     */
    public static String[] columns = new String[]{
            Consults._ID,
            Consults.ANIMALID,
            Consults.DATE,
            Consults.ANAMNESIS,
            Consults.PHYSICAL_EXAMINATION,
            Consults.REQUESTED_EXAMS,
            Consults.DIAGNOSTICS,
            Consults.TREATMENT
    };

    /**
     * _ID is inherited from BaseColumns as "_id".
     */
    public static final class Consults implements BaseColumns {

        public static final String ANIMALID = "animalid";
        public static final String DATE = "date";
        public static final String ANAMNESIS = "anamnesis";
        public static final String PHYSICAL_EXAMINATION = "physical_examination";
        public static final String REQUESTED_EXAMS = "requested_exams";
        public static final String DIAGNOSTICS = "diagnostics";
        public static final String TREATMENT = "treatment";
    }
}
