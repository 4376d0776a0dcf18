package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served: loadAd makes it loaded and nothing
 * goes out; show() counts as shown and at once closed by the user.
 */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd()");
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.d(TAG, "show()");
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
