/*
 * Holds one Medicine row as public fields and names the table's columns. The Medicines constants
 * give each column name, with _ID taken from BaseColumns, and columns lists them in the projection
 * order MedicineDAO reads by. MedicineDAO copies these fields to and from ContentValues and
 * cursors; the class itself has no logic.
 */
package com.belrador.animalrecords.database.animal.medicine;

import android.provider.BaseColumns;

public class MedicineDB {
    /**
     * Stays 0 after construction; MedicineDAO.save treats only -1 as a new record.
     */
    public long _id;
    public String name;
    public String name_2;
    public String name_3;
    public String name_4;
    public String name_5;
    public String date;
    public String returnDate;
    public String reminder;
    public long animalid;
    public int type;
    public String notes;

    /**
     * This order is the projection order that MedicineDAO's index constants, and so
     * searchMedicine's reads, depend on.
     */
    public static String[] columns = new String[]{
            MedicineDB.Medicines._ID,
            MedicineDB.Medicines.NAME,
            MedicineDB.Medicines.NAME_2,
            MedicineDB.Medicines.NAME_3,
            MedicineDB.Medicines.NAME_4,
            MedicineDB.Medicines.NAME_5,
            MedicineDB.Medicines.DATE,
            MedicineDB.Medicines.RETURN_DATE,
            MedicineDB.Medicines.REMINDER,
            MedicineDB.Medicines.ANIMALID,
            MedicineDB.Medicines.TYPE,
            MedicineDB.Medicines.NOTES
    };

    public MedicineDB() { }

    public static final class Medicines implements BaseColumns {

        public static final String NAME = "name";
        public static final String NAME_2 = "name_2";
        public static final String NAME_3 = "name_3";
        public static final String NAME_4 = "name_4";
        public static final String NAME_5 = "name_5";
        public static final String DATE = "date";
        public static final String RETURN_DATE = "return_date";
        public static final String REMINDER = "reminder";
        public static final String ANIMALID = "animalid";
        public static final String TYPE = "type";
        public static final String NOTES = "notes";

        /**
         * Ascending by date text; MedicineDAO's list queries use their own ORDER_BY, date DESC,
         * instead.
         */
        public static final String DEFAULT_SORT_ORDER = DATE + " ASC";
    }
}
