/*
 * Stand-in for the ad service (not the real SDK): only the members this app calls. No ad ever
 * loads here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
