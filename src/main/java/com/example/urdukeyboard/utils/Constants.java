package com.example.urdukeyboard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.urdukeyboard.R;
import com.example.urdukeyboard.model.AdsIds;

public class Constants {

    /** The key under which the applied theme is saved. */
    public static final String SELECTED_THEME = "selected_theme";

    /** True when the active network is connected. */
    public static boolean connection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static AdsIds getAdIds(Context context) {
        return new AdsIds(context.getString(R.string.interstitial_id));
    }
}
