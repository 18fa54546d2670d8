package com.vallerel.moviefinder.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the date of the last category-cache reset in SharedPreferences.
 */
public class PreferencesHelper {

    private static final String PREF_NAME = "moviefinder_prefs";
    private static final String KEY_CURRENT_DATE = "current_date";

    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" until a date has been set.
     */
    public String getCurrentDate() {
        return preferences.getString(KEY_CURRENT_DATE, "");
    }

    public void setCurrentDate(String date) {
        preferences.edit().putString(KEY_CURRENT_DATE, date).apply();
    }
}
