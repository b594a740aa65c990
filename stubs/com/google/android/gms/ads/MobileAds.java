// Stand-in for Play services ads' MobileAds: no ad service is started.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
