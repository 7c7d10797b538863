package com.belrador.animalrecords;

import android.app.Application;

import com.belrador.animalrecords.database.ScriptsHelper;

/**
 * Creates or upgrades the database schema once at start, before any DAO opens the file.
 */
public class AnimalRecordsApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new ScriptsHelper(this);
    }
}
