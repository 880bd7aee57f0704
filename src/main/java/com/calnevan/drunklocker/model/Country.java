/*
 * One entry of the country spinner: a name, its numeric calling code, and a drawable id for its
 * flag.
 */
package com.calnevan.drunklocker.model;

public class Country {

    private String name;
    /**
     * Kept as a number, so a leading plus or zero cannot be stored; 0 marks the select entry.
     */
    private int countryCode;
    private int resId;

    public Country(String name, int countryCode, int resId) {
        this.name = name;
        this.countryCode = countryCode;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getCountryCode() {
        return countryCode;
    }

    /**
     * "+44" for 44; empty for the "select" entry, whose code is 0.
     */
    public String getCountryCodeStr() {
        return countryCode == 0 ? "" : "+" + countryCode;
    }

    public int getResId() {
        return resId;
    }
}
