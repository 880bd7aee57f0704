/*
 * Gson target for the question download: a status and message plus the general, logical and
 * incident lists. Any list missing from the JSON stays null.
 */
package com.calnevan.drunklocker.model;

import java.util.List;

public class QuestionResponse {

    private int status;
    private String msg;
    private List<General> general;
    private List<Logical> logical;
    private List<Incident> incidents;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<General> getGeneral() {
        return general;
    }

    public List<Logical> getLogical() {
        return logical;
    }

    public List<Incident> getIncidents() {
        return incidents;
    }
}
