/*
 * Room row of the question table: the text, four option strings, the number of the right option,
 * and the type that ApplicationDAO.getQuestionByType filters on. Only id has a setter, which lets
 * Room write the generated key. Every other field comes from the constructor.
 */
package com.calnevan.drunklocker.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored quiz question; type is "General" or "Logical", correctOption 1 to 4.
 */
@Entity(tableName = "question")
public class Question {

    /**
     * Left at 0 by the constructor, so Room generates a key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * Names the option that is right; for example, 3 means option3.
     */
    private int correctOption;
    /**
     * Compared as is by getQuestionByType, so the spelling used here decides which query finds the
     * row.
     */
    private String type;

    public Question(String question, String option1, String option2, String option3, String option4, int correctOption, String type) {
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.correctOption = correctOption;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public int getCorrectOption() {
        return correctOption;
    }

    public String getType() {
        return type;
    }
}
