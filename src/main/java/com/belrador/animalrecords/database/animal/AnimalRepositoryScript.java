/*
 * SQL text that creates and drops the Animal table, which SQLiteHelper uses when it builds or
 * rebuilds the schema. Its columns match AnimalDB.columns one for one.
 */
package com.belrador.animalrecords.database.animal;

public class AnimalRepositoryScript {

    public static final String SCRIPT_DATABASE_CREATE = "CREATE TABLE"
            + " Animal(_id integer primary key autoincrement, "
            + "name text not null," + "birthdate text," + "sex integer not null,"
            + "weight text," + "species text," + "race text," + "pelage text,"
            + "ownerid integer," + "temper text," + "photo text," + "microchip text);";

    public static final String SCRIPT_DATABASE_DELETE = "DROP TABLE IF EXISTS Animal";

}
