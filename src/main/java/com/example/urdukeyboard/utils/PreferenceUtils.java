package com.example.urdukeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's string settings, such as the selected theme, in its preferences.
 */
public class PreferenceUtils {

    private static PreferenceUtils instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * One instance for the application that the context belongs to.
     */
    public static PreferenceUtils getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new PreferenceUtils(application);
        }
        return instance;
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
