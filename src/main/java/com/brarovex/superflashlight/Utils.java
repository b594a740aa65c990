package com.brarovex.superflashlight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = "SuperFlashlight";
    /** The application context, kept for the ad loaders. */
    private static Context appContext;
    /** The context that the unlock receiver is registered with; the application's, once. */
    private static Context receiverContext;

    public static void logMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** The date, or now when it is null, in the given SimpleDateFormat pattern. */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date == null ? new Date() : date);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the application context and registers, once for it, a receiver that opens AdActivity
     * with the current provider when the screen is unlocked.
     */
    public static synchronized void initAdsReceiver(Context context) {
        appContext = context;
        if (receiverContext == context) {
            return;
        }
        receiverContext = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent adIntent = new Intent(context, AdActivity.class);
                adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adIntent.putExtra("AD", BaseActivity.adsProvider);
                context.startActivity(adIntent);
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public static void initChartboost(Activity activity) {
        Chartboost.startWithAppId(activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.showInterstitial("Default");
    }

    /** Shows an Admob interstitial once it has loaded. */
    public static class PrimaryAdLoader {
        public static void show() {
            MobileAds.initialize(appContext, "YOUR_ADMOB_APP_ID");
            final InterstitialAd interstitial = new InterstitialAd(appContext);
            interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            interstitial.loadAd(new AdRequest.Builder().a());
            interstitial.setAdListener(new AdListener() {
                @Override
                public void a() {
                    interstitial.b();
                }
            });
        }
    }

    /** Shows a RichAdx interstitial once it has loaded. */
    public static class SecondaryAdLoader {
        public static void show() {
            final PublisherInterstitialAd interstitial = new PublisherInterstitialAd(appContext);
            interstitial.setAdUnitId("YOUR_RICHADX_INTERSTITIAL_UNIT_ID");
            interstitial.loadAd(new PublisherAdRequest.Builder().a());
            interstitial.setAdListener(new AdListener() {
                @Override
                public void a() {
                    interstitial.b();
                }
            });
        }
    }
}
