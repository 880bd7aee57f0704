/*
 * One choice in the language list: the title shown, a language code such as "en", an id, and a
 * drawable for the country flag.
 */
package com.calnevan.drunklocker.model;

public class Language {

    private String title;
    private String languageCode;
    private int id;
    private int countryFlag;

    public Language(String title, String languageCode, int id, int countryFlag) {
        this.title = title;
        this.languageCode = languageCode;
        this.id = id;
        this.countryFlag = countryFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getId() {
        return id;
    }

    public int getCountryFlag() {
        return countryFlag;
    }
}
