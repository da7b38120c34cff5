/*
 * Stand-in for the ad service (not the real SDK): only the members this app calls. No ad ever
 * loads here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
