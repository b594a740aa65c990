// Stand-in for Play services ads' PublisherAdView banner (see BannerView and AdSlot).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BannerView;

public class PublisherAdView extends BannerView {

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        // Sizes ignored, unlike the SDK.
        setHeightDp(50);
    }

    public void loadAd(PublisherAdRequest request) {
        slot.load();
    }

    /** Destroys the banner. */
    public void a() {
        setAdListener(null);
    }
}
