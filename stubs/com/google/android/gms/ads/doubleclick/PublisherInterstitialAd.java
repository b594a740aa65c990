// Stand-in for Play services ads' PublisherInterstitialAd (see AdSlot).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSlot;

public class PublisherInterstitialAd extends AdSlot {

    public PublisherInterstitialAd(Context context) {
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
