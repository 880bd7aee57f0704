package com.calnevan.drunklocker.model;

/**
 * The trusted friend as stored in the session; country is the calling code as text, e.g. "44".
 */
public class TrustAFriend {

    private String friendName;
    private String country;
    private String phoneNumber;
    private String name;

    public TrustAFriend(String friendName, String country, String phoneNumber, String name) {
        this.friendName = friendName;
        this.country = country;
        this.phoneNumber = phoneNumber;
        this.name = name;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getCountry() {
        return country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }
}
