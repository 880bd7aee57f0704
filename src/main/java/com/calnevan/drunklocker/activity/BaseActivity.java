package com.calnevan.drunklocker.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calnevan.drunklocker.database.ApplicationDatabase;
import com.calnevan.drunklocker.utils.SessionManager;
import com.calnevan.drunklocker.utils.Utils;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * Gives every screen the session, helpers, Gson and the database, ready before setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    protected SessionManager sessionManager;
    protected Utils mUtils;
    protected Gson mGson;
    protected ApplicationDatabase applicationDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        mUtils = new Utils(this);
        mGson = new Gson();
        applicationDatabase = ApplicationDatabase.getInstance(this);
    }

    public void setDefaultLanguage(String languageCode) {
        setLanguage(languageCode);
    }

    /**
     * Changes only the locale of the resources; Locale.getDefault() stays as it is, because Utils
     * parses "h:mm AM/PM" with it.
     */
    public void setLanguage(String languageCode) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(languageCode));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
