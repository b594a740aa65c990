// Stand-in for Play services ads' InterstitialAd (see AdSlot).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends AdSlot {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        load();
    }
}
