// Stand-in for Google Mobile Ads (not served): loading marks the ad loaded; showing uses it up and
// reports it closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads at once and never calls back, unlike the real asynchronous load.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("InterstitialAd", "loaded " + adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown " + adUnitId);
        listener.onAdClosed();
    }
}
