/*
 * Stand-in for the ad service (not the real SDK): only the members this app calls. No ad ever
 * loads here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Never fills, so isLoaded stays false. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }
}
