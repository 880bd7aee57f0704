package com.calnevan.drunklocker.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Spinner;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.adapter.CountryAdapter;
import com.calnevan.drunklocker.model.Country;

import java.util.ArrayList;

/**
 * Fills the spinner with the countries of values/countries.xml (position 0 is the "select" entry,
 * code 0) and selects the one whose calling code equals countryCode.
 */
public class PhoneNumberInitTask extends AsyncTask<Void, Void, ArrayList<Country>> {

    private Context mContext;
    private Spinner mSpinner;
    private String mCountryCode;

    public PhoneNumberInitTask(Context context, Spinner spinner, String countryCode) {
        mContext = context;
        mSpinner = spinner;
        mCountryCode = countryCode;
    }

    @Override
    protected ArrayList<Country> doInBackground(Void... voids) {
        Resources resources = mContext.getResources();
        String[] names = resources.getStringArray(R.array.country_names);
        int[] codes = resources.getIntArray(R.array.country_codes);
        ArrayList<Country> countries = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            countries.add(new Country(names[i], codes[i], R.drawable.ic_flag));
        }
        return countries;
    }

    @Override
    protected void onPostExecute(ArrayList<Country> countries) {
        CountryAdapter adapter = new CountryAdapter(mContext, Color.BLACK);
        adapter.addAll(countries);
        mSpinner.setAdapter(adapter);
        for (int i = 0; i < countries.size(); i++) {
            if (String.valueOf(countries.get(i).getCountryCode()).equals(mCountryCode)) {
                // Without animation; Robolectric's one-argument setSelection also calls the
                // listener at once, which the screen's listener turns into a loop.
                mSpinner.setSelection(i, false);
                break;
            }
        }
    }
}
