/*
 * Picks an ad provider from a stored rotation list and shows banners and interstitials through it.
 * After onCreate opens the preferences, a subclass calls loadAdsConfig. It copies the entry at the
 * saved ADS_POSITION into the static adsProvider and starts that provider's interstitial.
 * showBanner and the interstitial methods dispatch on adsProvider, and each showBanner call saves
 * the next position. With no stored list, a background thread fetches one from a remote JSON file
 * for later loads, and failures on the Publisher ad path fall back to the AdMob classes.
 */
package com.brarovex.superflashlight;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    private String tag = "BaseActivity";
    private AdView admobBanner;
    private PublisherAdView richAdxBanner;
    private int adRetryCount = 0;
    /**
     * Set to null by its listener when a load fails; onResume and the fallback paths test for null
     * to decide whether to build a new one.
     */
    protected InterstitialAd admobInterstitial;
    protected PublisherInterstitialAd richAdxInterstitial;
    protected SharedPreferences preferences;

    /**
     * Static, so one choice is shared by every instance of every subclass; the init methods
     * overwrite it, and "richadx" is what dispatch uses before loadAdsConfig runs.
     */
    protected static String adsProvider = "richadx";
    /**
     * Index into adsProviders, read from ADS_POSITION and bumped by showBanner, but wrapped to 0
     * only inside loadAdsConfig. With the nine-entry default list, a saved 8 selects the last
     * entry, showBanner then saves 9, and the next load resets it to 0.
     */
    protected int adsPosition = 0;
    protected String[] adsProviders = null;
    protected boolean richAdxInitialized = false;
    /**
     * Set at the start of the matching init method, before any step that can throw, so a failed
     * init still counts as done; the AdMob show methods read admobInitialized to skip repeated
     * setup.
     */
    protected boolean admobInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fetchAdsConfig opens the same file by name from its thread, so both see one store.
        this.preferences = getSharedPreferences("MyPrefsFlashlight", MODE_PRIVATE);
        // Log first
        Utils.logMessage("onCreate: adsTimeShow = " + this.preferences.getLong("ADS_TIME_SHOW", 0));
        // Record first time open
        this.recordFirstOpen();
    }

    /**
     * Needs preferences from onCreate; any failure here, such as a malformed list, is caught and
     * logged, leaving adsProviders as it was and no interstitial started.
     */
    protected void loadAdsConfig() {
        try {
            String today = Utils.formatDate(null, "dd/MM/yyyy");
            String adsConfig = this.preferences.getString("ADS_CONFIG", null);
            // An absent or blank config falls back to a built-in nine-entry rotation and starts
            // the fetch; the fetched value is written later on another thread, so this call still
            // uses the built-in list.
            if (Utils.isBlank(adsConfig)) {
                adsConfig = "today:richadx,richadx,admob,richadx,richadx,admob,richadx,richadx,admob";
                fetchAdsConfig(today);
            }
            // Only the second colon-separated segment is read: "today:richadx,admob" splits into
            // ["today", "richadx,admob"], giving two providers. A string with no colon makes
            // strAds[1] throw, which the catch below logs.
            String[] strAds = adsConfig.split(":");
            this.adsProviders = strAds[1].split(",");
            // Ads position
            this.adsPosition = this.preferences.getInt("ADS_POSITION", 0);
            // A position past the end, such as 9 saved after the last of nine entries, restarts
            // the rotation at 0.
            if (this.adsPosition >= this.adsProviders.length) {
                this.adsPosition = 0;
            }
            // Choose ads
            BaseActivity.adsProvider = this.adsProviders[this.adsPosition];
            Utils.logMessage("selected_ads = " + BaseActivity.adsProvider);

            // Other entries such as "fb" or "startapp" stay in adsProvider but start nothing here;
            // onResume later builds the Publisher interstitial for "fb", and "startapp" is served
            // lazily by showAdmobInterstitial.
            if ("richadx".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.initRichAdxInterstitial();
            } else if ("admob".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.initAdmobInterstitial();
            }
        } catch (Exception e) {
            Utils.logMessage(e.getMessage());
        }
    }

    /**
     * Joins the whole response into one string and keeps it in AppConfig.adsConfigJson. Any
     * "ads_prior" value is then stored under ADS_CONFIG behind a date prefix. Network or JSON
     * errors are only logged and store nothing.
     */
    private void fetchAdsConfig(final String today) {
        // Fetch config from github off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL jsonFilePath = new URL("https://raw.githubusercontent.com/example-dev/example-config/master/flashlight.json");
                    InputStreamReader isr = new InputStreamReader(jsonFilePath.openStream(), "UTF8");
                    BufferedReader br = new BufferedReader(isr);
                    StringBuffer sb = new StringBuffer();
                    String nextLine;
                    try {
                        while ((nextLine = br.readLine()) != null) {
                            sb.append(nextLine);
                        }
                    } finally {
                        br.close();
                        isr.close();
                    }
                    // Parse the config JSON
                    AppConfig.adsConfigJson = sb.toString();
                    JSONObject configJson = new JSONObject(AppConfig.adsConfigJson);
                    if (configJson.has("ads_prior")) {
                        String adsConfig = configJson.getString("ads_prior");
                        // Reset today
                        String today = Utils.formatDate(null, "dd/MM/yyyy");
                        SharedPreferences prefs = BaseActivity.this.getSharedPreferences("MyPrefsFlashlight", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The dd/MM/yyyy prefix contains no colon, so loadAdsConfig's split finds
                        // the list in segment 1; a colon inside ads_prior itself would cut the
                        // list at that point.
                        editor.putString("ADS_CONFIG", today + ":" + adsConfig);
                        editor.commit();
                    }
                } catch (Exception e) {
                    Utils.logMessage(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * A stored value of 0 or less, which is also what an absent key returns, means no launch is
     * recorded yet; only then is the current time written, so later launches keep the first value.
     * The logged elapsed time is whole seconds: 90500 ms gives 90 s.
     */
    private void recordFirstOpen() {
        try {
            long firstTime = this.preferences.getLong("FIRST_TIME_OPEN", 0);
            Utils.logMessage("firstTime = " + firstTime);
            Utils.logMessage("Now = " + System.currentTimeMillis());
            Utils.logMessage("=> " + (System.currentTimeMillis() - firstTime) / 1000 + " s");
            //=> Need record it
            if (firstTime <= 0) {
                // Record now
                Utils.logMessage("First Time Open");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("FIRST_TIME_OPEN", System.currentTimeMillis());
                editor.commit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The dialog comes from the builder's b() and gets the inflated view through a(); back press
     * or a tap outside dismisses it, and any exception is swallowed so a failure shows nothing.
     */
    protected void showVersionInfo() {
        try {
            // Get view
            View rootView = this.getLayoutInflater().inflate(R.layout.layout_info, null, false);
            ((TextView) rootView.findViewById(R.id.textViewVersion)).setText("Version 1.1.4");
            // Build the dialog
            android.support.v7.app.AlertDialog appInfoDialog = new android.support.v7.app.AlertDialog.Builder(this).b();
            appInfoDialog.a(rootView);
            appInfoDialog.setCancelable(true);
            appInfoDialog.setCanceledOnTouchOutside(true);
            appInfoDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Marks AdMob as set up and makes it the shared adsProvider before building a fresh
     * interstitial, so after a fallback from the Publisher path, later dispatch in every screen
     * goes to AdMob.
     */
    protected void initAdmobInterstitial() {
        try {
            // Init already
            this.admobInitialized =true;
            BaseActivity.adsProvider = "admob";
            Utils.logMessage("initAdmobInterstital");
            MobileAds.initialize(this,
                    "YOUR_ADMOB_APP_ID");
            this.admobInterstitial = new InterstitialAd(this);
            this.admobInterstitial.setAdUnitId(
                    "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            this.admobInterstitial
                    .loadAd(new AdRequest.Builder().a());
            // When the library calls c(), another request is loaded into the same object. On a
            // failed load the field is nulled, so showAdmobInterstitial shows nothing and onResume
            // rebuilds the interstitial while adsProvider is "admob".
            this.admobInterstitial.setAdListener(new AdListener() {
                // Reload the interstitial
                @Override
                public void c() {
                    BaseActivity.this.admobInterstitial
                            .loadAd(new AdRequest.Builder().a());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    BaseActivity.this.admobInterstitial = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same setup as the AdMob version but with the Publisher classes, and it makes "richadx" the
     * shared adsProvider.
     */
    protected void initRichAdxInterstitial() {
        try {
            // Init already
            this.richAdxInitialized = true;
            BaseActivity.adsProvider = "richadx";
            Utils.logMessage("initRichAdxInterstitial");
            this.richAdxInterstitial = new PublisherInterstitialAd(this);
            this.richAdxInterstitial.setAdUnitId(
                    "YOUR_RICHADX_INTERSTITIAL_UNIT_ID");
            this.richAdxInterstitial
                    .loadAd(new PublisherAdRequest.Builder().a());
            this.richAdxInterstitial.setAdListener(new AdListener() {
                // Reload the interstitial
                @Override
                public void c() {
                    BaseActivity.this.richAdxInterstitial
                            .loadAd(new PublisherAdRequest.Builder().a());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    BaseActivity.this.richAdxInterstitial = null;
                    // Init Admob if not available
                    if (BaseActivity.this.admobInterstitial == null) {
                        BaseActivity.this.initAdmobInterstitial();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * "fb" and unknown values use the Publisher banner, "startapp" uses AdMob. The position then
     * advances as soon as a banner is requested, before its load result is known: a saved 2
     * becomes 3 in both the field and preferences.
     */
    protected void showBanner(LinearLayout container) {
        try {
            if ("richadx".equalsIgnoreCase(BaseActivity.adsProvider) || "fb".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.showRichAdxBanner(container);
            } else if ("admob".equalsIgnoreCase(BaseActivity.adsProvider) || "startapp".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.showAdmobBanner(container);
            } else {
                this.showRichAdxBanner(container);
            }
            // Save position
            this.saveAdsPosition(++this.adsPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as showBanner, but the rotation position is left unchanged.
     */
    protected void showInterstitial() {
        // Alternatively load by priority
        try {
            if ("richadx".equalsIgnoreCase(BaseActivity.adsProvider) || "fb".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.showRichAdxInterstitial();
            } else if ("admob".equalsIgnoreCase(BaseActivity.adsProvider) || "startapp".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.showAdmobInterstitial();
            } else {
                this.showRichAdxInterstitial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showInterstitialBeforeExit() {
        // Alternatively load by priority
        try {
            if ("richadx".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.showRichAdxInterstitial();
            } else if ("fb".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.showRichAdxInterstitial();
            } else if ("admob".equalsIgnoreCase(BaseActivity.adsProvider) || "startapp".equalsIgnoreCase(BaseActivity.adsProvider)) {
                this.showAdmobInterstitial();
            } else {
                this.showRichAdxInterstitial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value as given with no wrap; loadAdsConfig wraps it on its next run. Errors are
     * swallowed.
     */
    private void saveAdsPosition(int adsPosition) {
        try {
            Utils.logMessage(this.tag + "@saveAdsPosition = " + adsPosition);
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putInt("ADS_POSITION", adsPosition);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Creates a new AdView on every call. The container is cleared and the banner added only
     * inside the listener's a(), so until the library calls it the container keeps what it showed
     * before.
     */
    protected void showAdmobBanner(final LinearLayout container) {
        Utils.logMessage(this.tag + "@Show Admob Banner");
        try {
            // Init Admob banner
            if (!this.admobInitialized) {
                MobileAds.initialize(this,
                        "YOUR_ADMOB_APP_ID");
            }
            // Banner
            this.admobBanner = new AdView(this);
            this.admobBanner.setAdSize(AdSize.g);
            this.admobBanner.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().a();
            this.admobBanner.loadAd(adRequest);
            this.admobBanner.setAdListener(new AdListener() {
                @Override
                public void a() {
                    try {
                        // Remove previous views
                        container.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT);
                    container.addView(BaseActivity.this.admobBanner, params);
                }
            });
        } catch (Exception e) {
            Utils.logMessage(e.getMessage());
        }
    }

    /**
     * Builds the AdMob interstitial lazily when no init has run; it is shown only when the field
     * is non-null and its a() returns true, otherwise nothing happens.
     */
    protected void showAdmobInterstitial() {
        Utils.logMessage(this.tag + "@showAdMobInterstitial");
        if (!this.admobInitialized) {
            this.initAdmobInterstitial();
        }
        try {
            if (this.admobInterstitial != null &&
                    this.admobInterstitial.a()) {
                this.admobInterstitial.b();
            }
        } catch (Exception e) {
            Utils.logMessage(e.getMessage());
        }
    }

    /**
     * On a failed load the same container is handed to showAdmobBanner, which fills it once that
     * banner's a() fires.
     */
    protected void showRichAdxBanner(final LinearLayout container) {
        Utils.logMessage(this.tag + "@Show RichAdx Banner");
        try {
            this.richAdxBanner = new PublisherAdView(this);
            this.richAdxBanner.setAdSizes(AdSize.a);
            this.richAdxBanner.setAdUnitId("YOUR_RICHADX_BANNER_UNIT_ID");
            PublisherAdRequest richAdxRequest = new PublisherAdRequest.Builder().a();
            this.richAdxBanner.loadAd(richAdxRequest);
            this.richAdxBanner.setAdListener(new AdListener() {
                @Override
                public void a() {
                    try {
                        // Remove previous views
                        container.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT);
                    container.addView(BaseActivity.this.richAdxBanner, params);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Utils.logMessage("Richadx banner error code = " + errorCode);
                    BaseActivity.this.showAdmobBanner(container);
                }
            });
        } catch (Exception e) {
            Utils.logMessage(e.getMessage());
        }
    }

    /**
     * A null field means the Publisher interstitial was never built or its load failed, and the
     * request goes to the AdMob path instead; if it exists but a() returns false nothing is shown.
     */
    protected void showRichAdxInterstitial() {
        try {
            Utils.logMessage(this.tag + "@showRichAdxInterstitial");
            // Fall back to Admob if not available
            if (this.richAdxInterstitial == null) {
                this.showAdmobInterstitial();
            } else if (this.richAdxInterstitial.a()) {
                this.richAdxInterstitial.b();
            }
        } catch (Exception e) {
            Utils.logMessage(e.getMessage());
        }
    }

    /**
     * Because adsProvider is static, a provider set by another screen decides what is rebuilt
     * here. "startapp" and unknown values rebuild nothing, and "fb" gets the Publisher
     * interstitial, which changes adsProvider to "richadx".
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resume ads
        if ("richadx".equalsIgnoreCase(BaseActivity.adsProvider) && this.richAdxInterstitial == null) {
            this.initRichAdxInterstitial();
        } else if ("admob".equalsIgnoreCase(BaseActivity.adsProvider) && this.admobInterstitial == null) {
            this.initAdmobInterstitial();
        } else if ("fb".equalsIgnoreCase(BaseActivity.adsProvider) && this.richAdxInterstitial == null) {
            this.initRichAdxInterstitial();
        }
    }

    /**
     * Calls c() on the last AdMob banner and a() on the last Publisher banner; exceptions are
     * swallowed so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (this.admobBanner != null) {
                this.admobBanner.c();
            }
            if (this.richAdxBanner != null) {
                this.richAdxBanner.a();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
