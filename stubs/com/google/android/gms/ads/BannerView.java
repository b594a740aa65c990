// Stand-in for Play services ads' banner views: a solid strip with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    protected final AdSlot slot = new AdSlot();

    /**
     * Real banners draw served ads; this stub only shows the fixed text "Ad".
     */
    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x33, 0x55, 0x99));
        setGravity(Gravity.CENTER);
    }

    protected void setHeightDp(int heightDp) {
        setMinHeight((int) (heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        slot.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        slot.setAdListener(listener);
    }
}
