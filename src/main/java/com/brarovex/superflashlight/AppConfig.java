/*
 * Process-wide static settings: MainActivity stores the instance token here, BaseActivity's fetch
 * thread stores the raw ads JSON, and the static block builds the user agent once when the class
 * loads.
 */
package com.brarovex.superflashlight;

import android.os.Build;

import java.util.Locale;

public class AppConfig {
    // Firebase instance ID token
    public static String instanceToken;
    // Config
    public static String baseUrl = "http://ads.example/";
    public static String userAgent;
    public static String adsConfigJson = "";

    static {
        // Get user agent
        userAgent = String.format(Locale.US, "Sample Ads (Android %s; %s; %s %s; %s)"
                , Build.VERSION.RELEASE
                , Build.MODEL, Build.BRAND, Build.DEVICE
                , Locale.getDefault().getLanguage());
    }
}
