package com.calnevan.drunklocker.model;

/**
 * A logical question; the server sends it in the same shape as a general one.
 */
public class Logical extends General {
}
