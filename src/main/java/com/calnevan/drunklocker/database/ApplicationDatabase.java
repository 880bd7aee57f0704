/*
 * Keeps one Room database holding the question and incident tables for the whole process.
 */
package com.calnevan.drunklocker.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Main-thread queries are allowed because the Retrofit callbacks write to it on the main thread.
 */
@Database(entities = {Question.class, Incident.class}, version = 1, exportSchema = false)
public abstract class ApplicationDatabase extends RoomDatabase {

    // Created on the first call; getInstance is synchronized, so concurrent first calls still
    // build only one instance.
    private static ApplicationDatabase sInstance;

    public abstract ApplicationDAO getApplicationDAO();

    public static synchronized ApplicationDatabase getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used so that the instance never holds on to the calling
            // activity.
            sInstance = Room.databaseBuilder(context.getApplicationContext(), ApplicationDatabase.class, "application_database.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return sInstance;
    }
}
