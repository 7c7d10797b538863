/*
 * A plain record for one Animal row, together with the column names and the projection order used
 * to read it.
 */
package com.belrador.animalrecords.database.animal;

import android.provider.BaseColumns;

public class AnimalDB {

	/**
	 * Holds the row id, and save treats -1 as not yet stored.
	 */
	public long _id;
	// Animal name
	public String name;
	// Birthday
	public String birthdate;
	// Gender
	public int gender;
	// Weight
	public String weight;
	// Animal species
	public int species;
	// Race
	public String race;
	// Pelage
	public String pelage;
	// Owner
	public long ownerId;
	// Temper
	public String temper;
	// Photo
	public String photo;
	// Microchip
	public String microchip;

	/**
	 * The order matters, because searchAnimal reads the fields by position, 0 to 11, in this
	 * order.
	 */
	public static String[] columns = { Animals._ID, Animals.NAME,
			Animals.BIRTHDATE, Animals.GENDER, Animals.WEIGHT,
			Animals.SPECIES, Animals.RACE, Animals.PELAGE, Animals.OWNERID,
			Animals.TEMPER, Animals.PHOTO, Animals.MICROCHIP };

	@Override
	public String toString() {
		// The text form is the name alone, and it is null when no name is set.
		return name;
	}

	public static final class Animals implements BaseColumns {

		public static final String NAME = "name";
		public static final String BIRTHDATE = "birthdate";
		/**
		 * The gender field is stored in the column named sex.
		 */
		public static final String GENDER = "sex";
		public static final String WEIGHT = "weight";
		public static final String SPECIES = "species";
		public static final String RACE = "race";
		public static final String PELAGE = "pelage";
		public static final String OWNERID = "ownerid";
		public static final String TEMPER = "temper";
		public static final String PHOTO = "photo";
		public static final String MICROCHIP = "microchip";
	}
}
