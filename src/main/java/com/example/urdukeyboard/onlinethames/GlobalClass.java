package com.example.urdukeyboard.onlinethames;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Saves the keyboard's int settings, such as fontColor and keyOpacity, in the app's preferences.
 */
public class GlobalClass {

    public GlobalClass(Context context) {
    }

    public void setPreferencesInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
