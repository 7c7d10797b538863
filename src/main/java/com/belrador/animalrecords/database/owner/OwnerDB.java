/*
 * Holds one owner's fields, with the column names that OwnerDAO reads and writes.
 */
package com.belrador.animalrecords.database.owner;

import android.provider.BaseColumns;

/**
 * Holds one Owner row. An _id of -1 means the owner is not yet saved, as OwnerDAO.save expects.
 */
public class OwnerDB {

	public long _id;
	public String name;
	public String cpf;
	public String phone;
	public String address;
	public String city;
	public String zipcode;
	public String email;

	/**
	 * The projection of every OwnerDAO query; it lists all eight columns, so getIndex finds each
	 * one.
	 */
	public static String[] columns = { Owners._ID, Owners.NAME, Owners.CPF,
			Owners.PHONE, Owners.ADDRESS, Owners.CITY, Owners.ZIPCODE,
			Owners.EMAIL };

	/**
	 * ArrayAdapter displays toString, so lists of owners show the name; this returns null when
	 * name is null.
	 */
	@Override
	public String toString() {
		return name;
	}

	public static final class Owners implements BaseColumns {

		public static final String NAME = "name";
		public static final String CPF = "cpf";
		public static final String PHONE = "phone";
		public static final String ADDRESS = "address";
		public static final String CITY = "city";
		public static final String ZIPCODE = "zipcode";
		public static final String EMAIL = "email";
	}
}
