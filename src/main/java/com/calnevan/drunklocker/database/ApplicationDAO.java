/*
 * Declares the Room access to the question and incident tables. The bulk inserts and full deletes
 * are package-private building blocks that the two public replace methods combine inside
 * transactions. A random-incident read and a read of questions by type complete it.
 */
package com.calnevan.drunklocker.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public abstract class ApplicationDAO {

    @Insert
    abstract void insertQuestions(List<Question> questions);

    @Query("DELETE FROM question")
    abstract void deleteQuestions();

    @Insert
    abstract void insertIncidents(List<Incident> incidents);

    @Query("DELETE FROM incident")
    abstract void deleteIncidents();

    /**
     * Replaces every stored question with the given ones.
     */
    @Transaction
    public void insertAndDeleteInTransaction(List<Question> questions) {
        // Deleting before inserting inside one transaction means readers never see old and new
        // rows mixed, and a failed insert rolls the delete back.
        deleteQuestions();
        insertQuestions(questions);
    }

    /**
     * Replaces every stored incident with the given ones.
     */
    @Transaction
    public void insertAndDeleteIncidentInTransaction(List<Incident> incidents) {
        deleteIncidents();
        insertIncidents(incidents);
    }

    /**
     * Room returns null here when the incident table is empty.
     */
    @Query("SELECT * FROM incident ORDER BY RANDOM() LIMIT 1")
    public abstract Incident getRandomIncident();

    /**
     * The match is exact, so the type must agree in case with the stored value.
     */
    @Query("SELECT * FROM question WHERE type = :type")
    public abstract List<Question> getQuestionByType(String type);
}
