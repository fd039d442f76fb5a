// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no ad is ever served.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
