/*
 * Holds the SQL that creates and drops the Medicine table, built from MedicineDAO.TABLE_NAME and
 * the Medicines column names so the schema follows any rename of those constants.
 */
package com.belrador.animalrecords.database.animal.medicine;

public class MedicineRepositoryScript {

    /**
     * _id autoincrements, so rows inserted without it get a fresh key; animalid is the only column
     * besides _id that rejects null.
     */
    public static final String SCRIPT_DATABASE_CREATE = "CREATE TABLE " + MedicineDAO.TABLE_NAME + "("
            + MedicineDB.Medicines._ID + " integer primary key autoincrement, "
            + MedicineDB.Medicines.NAME + " text,"
            + MedicineDB.Medicines.NAME_2 + " text,"
            + MedicineDB.Medicines.NAME_3 + " text,"
            + MedicineDB.Medicines.NAME_4 + " text,"
            + MedicineDB.Medicines.NAME_5 + " text,"
            + MedicineDB.Medicines.DATE + " text,"
            + MedicineDB.Medicines.RETURN_DATE + " text,"
            + MedicineDB.Medicines.REMINDER + " integer,"
            + MedicineDB.Medicines.ANIMALID + " integer not null,"
            + MedicineDB.Medicines.TYPE + " integer,"
            + MedicineDB.Medicines.NOTES + " text);";

    /**
     * IF EXISTS makes the drop do nothing when the table is absent, so it can run before a
     * recreate.
     */
    public static final String SCRIPT_DATABASE_DELETE =
            "DROP TABLE IF EXISTS " + MedicineDAO.TABLE_NAME;
}
