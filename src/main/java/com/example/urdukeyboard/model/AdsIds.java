package com.example.urdukeyboard.model;

/**
 * The app's ad unit ids, and whether AdMob is on.
 */
public class AdsIds {

    public static boolean admob_status = true;

    private final String interstitial_id;

    public AdsIds(String interstitial_id) {
        this.interstitial_id = interstitial_id;
    }

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public static boolean isAdmob_status() {
        return admob_status;
    }
}
