// Stand-in for Play services ads' AdView banner (see BannerView and AdSlot).
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BannerView {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setHeightDp(adSize.height);
    }

    public void loadAd(AdRequest request) {
        slot.load();
    }

    /** Destroys the banner. */
    public void c() {
        setAdListener(null);
    }
}
