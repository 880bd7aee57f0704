/*
 * Room row of the incident table: a title and its text, with an id that Room fills in when the row
 * is inserted.
 */
package com.calnevan.drunklocker.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "incident")
public class Incident {

    /**
     * The constructor never sets id, so it stays 0, which autoGenerate treats as unset and
     * replaces with a new key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String incident;

    public Incident(String title, String incident) {
        this.title = title;
        this.incident = incident;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getIncident() {
        return incident;
    }
}
