/*
 * Weekly schedule holder that keeps, for each of the seven days, an on/off switch plus a from time
 * and a to time. All values are stored as given, with no checks and no links between them. A new
 * instance has every day off and every time null, so readers should expect null until the matching
 * setter has been called. Times are plain Strings, so their format, and whether from precedes to,
 * are left to the code that fills and reads them.
 */
package com.calnevan.drunklocker.model;

public class WhenToWork {
    /* on(true)/Off(false) on sunday */
    private boolean isOnSunday;
    /* on(true)/Off(false) on monday */
    private boolean isOnMonday;
    /* on(true)/Off(false) on tuesday */
    private boolean isOnTuesday;
    /* on(true)/Off(false) on wednesday */
    private boolean isOnWednesday;
    /* on(true)/Off(false) on thursday */
    private boolean isOnThursday;
    /* on(true)/Off(false) on friday */
    private boolean isOnFriday;
    /* on(true)/Off(false) on saturday */
    private boolean isOnSaturday;

    /* from time of sunday */
    private String fromTimeSunday;
    /* from time of monday */
    private String fromTimeMonday;
    /* from time of tuesday */
    private String fromTimeTuesday;
    /* from time of wednesday */
    private String fromTimeWednesday;
    /* from time of thursday */
    private String fromTimeThursday;
    /* from time of friday */
    private String fromTimeFriday;
    /* from time of saturday */
    private String fromTimeSaturday;

    /* to time of sunday */
    private String toTimeSunday;
    /* to time of monday */
    private String toTimeMonday;
    /* to time of tuesday */
    private String toTimeTuesday;
    /* to time of wednesday */
    private String toTimeWednesday;
    /* to time of thursday */
    private String toTimeThursday;
    /* to time of friday */
    private String toTimeFriday;
    /* to time of saturday */
    private String toTimeSaturday;


    /**
     * Day switches default to false. Turning a day on neither sets nor requires its from and to
     * times, so a day can be on while both times are still null.
     */
    public boolean isOnSunday() {
        return isOnSunday;
    }

    public void setOnSunday(boolean onSunday) {
        isOnSunday = onSunday;
    }

    public boolean isOnMonday() {
        return isOnMonday;
    }

    public void setOnMonday(boolean onMonday) {
        isOnMonday = onMonday;
    }

    public boolean isOnTuesday() {
        return isOnTuesday;
    }

    public void setOnTuesday(boolean onTuesday) {
        isOnTuesday = onTuesday;
    }

    public boolean isOnWednesday() {
        return isOnWednesday;
    }

    public void setOnWednesday(boolean onWednesday) {
        isOnWednesday = onWednesday;
    }

    public boolean isOnThursday() {
        return isOnThursday;
    }

    public void setOnThursday(boolean onThursday) {
        isOnThursday = onThursday;
    }

    public boolean isOnFriday() {
        return isOnFriday;
    }

    public void setOnFriday(boolean onFriday) {
        isOnFriday = onFriday;
    }

    public boolean isOnSaturday() {
        return isOnSaturday;
    }

    public void setOnSaturday(boolean onSaturday) {
        isOnSaturday = onSaturday;
    }

    /**
     * From-time getters return exactly the String last passed to the matching setter, or null if
     * it was never set. Nothing is parsed here, so any text, including an empty one, is kept as
     * is.
     */
    public String getFromTimeSunday() {
        return fromTimeSunday;
    }

    public void setFromTimeSunday(String fromTimeSunday) {
        this.fromTimeSunday = fromTimeSunday;
    }

    public String getFromTimeMonday() {
        return fromTimeMonday;
    }

    public void setFromTimeMonday(String fromTimeMonday) {
        this.fromTimeMonday = fromTimeMonday;
    }

    public String getFromTimeTuesday() {
        return fromTimeTuesday;
    }

    public void setFromTimeTuesday(String fromTimeTuesday) {
        this.fromTimeTuesday = fromTimeTuesday;
    }

    public String getFromTimeWednesday() {
        return fromTimeWednesday;
    }

    public void setFromTimeWednesday(String fromTimeWednesday) {
        this.fromTimeWednesday = fromTimeWednesday;
    }

    public String getFromTimeThursday() {
        return fromTimeThursday;
    }

    public void setFromTimeThursday(String fromTimeThursday) {
        this.fromTimeThursday = fromTimeThursday;
    }

    public String getFromTimeFriday() {
        return fromTimeFriday;
    }

    public void setFromTimeFriday(String fromTimeFriday) {
        this.fromTimeFriday = fromTimeFriday;
    }

    public String getFromTimeSaturday() {
        return fromTimeSaturday;
    }

    public void setFromTimeSaturday(String fromTimeSaturday) {
        this.fromTimeSaturday = fromTimeSaturday;
    }

    /**
     * To-time accessors mirror the from-time ones. Nothing compares a day's pair, so a to time
     * earlier than its from time is stored as given, and any meaning such a pair has comes from
     * whoever reads it.
     */
    public String getToTimeSunday() {
        return toTimeSunday;
    }

    public void setToTimeSunday(String toTimeSunday) {
        this.toTimeSunday = toTimeSunday;
    }

    public String getToTimeMonday() {
        return toTimeMonday;
    }

    public void setToTimeMonday(String toTimeMonday) {
        this.toTimeMonday = toTimeMonday;
    }

    public String getToTimeTuesday() {
        return toTimeTuesday;
    }

    public void setToTimeTuesday(String toTimeTuesday) {
        this.toTimeTuesday = toTimeTuesday;
    }

    public String getToTimeWednesday() {
        return toTimeWednesday;
    }

    public void setToTimeWednesday(String toTimeWednesday) {
        this.toTimeWednesday = toTimeWednesday;
    }

    public String getToTimeThursday() {
        return toTimeThursday;
    }

    public void setToTimeThursday(String toTimeThursday) {
        this.toTimeThursday = toTimeThursday;
    }

    public String getToTimeFriday() {
        return toTimeFriday;
    }

    public void setToTimeFriday(String toTimeFriday) {
        this.toTimeFriday = toTimeFriday;
    }

    public String getToTimeSaturday() {
        return toTimeSaturday;
    }

    /**
     * Each day's three values live in separate fields, so changing Saturday's to time leaves its
     * switch and from time untouched.
     */
    public void setToTimeSaturday(String toTimeSaturday) {
        this.toTimeSaturday = toTimeSaturday;
    }
}
