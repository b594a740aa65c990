// Stand-in for Play services ads' AdListener: what an ad tells of its loads and closes.
package com.google.android.gms.ads;

public class AdListener {

    /** The ad has loaded. */
    public void a() {
    }

    /** The ad was closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
