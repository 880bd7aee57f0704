/*
 * Gson target for one question from the server: the text, four options and the right answer, each
 * mapped from its JSON key by SerializedName.
 */
package com.calnevan.drunklocker.model;

import com.google.gson.annotations.SerializedName;

/**
 * One question as the server sends it; correct_answer is the number of the right option.
 */
public class General {

    @SerializedName("question_name")
    private String questionName;
    @SerializedName("option1")
    private String option1;
    @SerializedName("option2")
    private String option2;
    @SerializedName("option3")
    private String option3;
    @SerializedName("option4")
    private String option4;
    /**
     * Kept as the text the server sends, for example "3"; turning it into a number is up to the
     * caller.
     */
    @SerializedName("correct_answer")
    private String correctAnswer;

    public String getQuestionName() {
        return questionName;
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

    public String getCorrectAnswer() {
        return correctAnswer;
    }
}
