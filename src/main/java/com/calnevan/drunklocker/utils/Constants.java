/*
 * Holds the request code used when the passcode screen is started for a result.
 */
package com.calnevan.drunklocker.utils;

public class Constants {

    public static final int REQUEST_CODE_FOR_PASSWORD_LOCK = 101;
}
