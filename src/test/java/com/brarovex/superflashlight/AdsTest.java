package com.brarovex.superflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSlot;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** What the config server answers; with null, there is no network. */
    private static volatile String servedConfig;

    static {
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        String config = servedConfig;
                        if (config == null) {
                            throw new IOException("no network");
                        }
                        return new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Device.setUp(true, true);
        preferences = Device.app().getSharedPreferences("MyPrefsFlashlight", 0);
    }

    @After
    public void tearDown() {
        AdSlot.clearFailures();
        servedConfig = null;
    }

    @Test
    public void rotationPicksProviderAtStoredPositionAndWraps() throws Exception {
        Device.startMain();
        assertEquals("richadx", BaseActivity.adsProvider);
        assertEquals(1, preferences.getInt("ADS_POSITION", -1));

        preferences.edit().putString("ADS_CONFIG", "d:admob,richadx").putInt("ADS_POSITION", 2).commit();
        Device.startMain();
        assertEquals("admob", BaseActivity.adsProvider);
        assertEquals(1, preferences.getInt("ADS_POSITION", -1));
    }

    @Test
    public void remoteConfigIsStoredForLaterLaunch() throws Exception {
        servedConfig = "{\"ads_prior\":\"admob,fb\"}";
        Device.startMain();
        assertEquals("richadx", BaseActivity.adsProvider);
        String expected = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()) + ":admob,fb";
        for (int i = 0; i < 250 && !expected.equals(preferences.getString("ADS_CONFIG", null)); i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, preferences.getString("ADS_CONFIG", null));
    }

    @Test
    public void bannerFillsLayoutAndFailedRichAdxFallsBackToAdmob() throws Exception {
        LinearLayout layoutAds = Device.startMain().get().findViewById(R.id.layoutAds);
        Device.idle();
        assertEquals(PublisherAdView.class, layoutAds.getChildAt(0).getClass());

        AdSlot.failLoads("YOUR_RICHADX_BANNER_UNIT_ID", 3);
        layoutAds = Device.startMain().get().findViewById(R.id.layoutAds);
        Device.idle();
        assertEquals(1, layoutAds.getChildCount());
        assertEquals(AdView.class, layoutAds.getChildAt(0).getClass());
    }

    @Test
    public void interstitialIsShownOnExitAndReloaded() throws Exception {
        MainActivity main = Device.startMain().get();
        Device.idle();
        main.findViewById(R.id.imageViewExit).performClick();
        assertEquals(1, Device.adShows("YOUR_RICHADX_INTERSTITIAL_UNIT_ID"));
        Device.idle();
        assertTrue(main.richAdxInterstitial.a());
    }

    @Test
    public void failedInterstitialFallsBackToAdmobAndResumeSetsUpMissingOne() throws Exception {
        AdSlot.failLoads("YOUR_RICHADX_INTERSTITIAL_UNIT_ID", 3);
        MainActivity main = Device.startMain().get();
        Device.idle();
        assertEquals("admob", BaseActivity.adsProvider);
        main.findViewById(R.id.imageViewExit).performClick();
        assertEquals(1, Device.adShows("YOUR_ADMOB_INTERSTITIAL_UNIT_ID"));

        AdSlot.failLoads("YOUR_ADMOB_INTERSTITIAL_UNIT_ID", 3);
        ActivityController<MainActivity> controller = Device.startMain();
        Device.idle();
        assertNull(controller.get().admobInterstitial);
        controller.pause().resume();
        assertTrue(controller.get().admobInterstitial != null);
    }
}
