// Stand-in for the Chartboost ads SDK: shows nothing; showing an interstitial only writes
// "show <location>" to the Android log.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void showInterstitial(String location) {
        Log.i("Ads", "show " + location);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
