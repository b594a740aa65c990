// Stand-in for the ad network behind Play services ads: fetches nothing. A load answers later on
// the main looper and succeeds unless a test has made its ad unit id fail; showing an ad only
// writes "show <ad unit id>" to the Android log.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdSlot {
    private static final Map<String, Integer> failingUnits = new ConcurrentHashMap<>();

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    /** For tests: every later load of this ad unit id fails with the error code. */
    public static void failLoads(String adUnitId, int errorCode) {
        failingUnits.put(adUnitId, errorCode);
    }

    /** For tests: loads succeed again. */
    public static void clearFailures() {
        failingUnits.clear();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad has loaded. */
    public boolean a() {
        return loaded;
    }

    public void load() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer errorCode = failingUnits.get(adUnitId);
                loaded = errorCode == null;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.a();
                } else {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /** Shows a loaded ad, which is then closed at once. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("Ads", "show " + adUnitId);
        if (listener != null) {
            listener.c();
        }
    }
}
