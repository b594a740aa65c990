// Stand-in for Play services ads' AdSize: a banner's width and height in dp.
package com.google.android.gms.ads;

public class AdSize {
    /** The standard banner. */
    public static final AdSize a = new AdSize(320, 50);
    /** A banner as wide as the screen. */
    public static final AdSize g = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
