package com.calnevan.drunklocker.model;

/**
 * An incident in the question shape: the title is in question_name, the text in option1.
 */
public class Incident extends General {
}
