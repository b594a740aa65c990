package com.brarovex.superflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /** Starts the app, then unlocks the screen; returns the intent that the app started. */
    private static Intent unlockAfterStart() throws Exception {
        Device.setUp(true, true);
        Device.startMain();
        shadowOf(Device.app()).clearNextStartedActivities();
        Device.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Device.idle();
        return shadowOf(Device.app()).getNextStartedActivity();
    }

    @Test
    public void unlockStartsAdActivityWithCurrentProvider() throws Exception {
        Intent started = unlockAfterStart();
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("richadx", started.getStringExtra("AD"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void adActivityShowsTheNamedNetworksAdAndCloses() throws Exception {
        Intent started = unlockAfterStart();
        String[][] cases = {
                {"admob", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"},
                {"richadx", "YOUR_RICHADX_INTERSTITIAL_UNIT_ID"},
                {null, "YOUR_RICHADX_INTERSTITIAL_UNIT_ID"},
                {"chartboost", "Default"}};
        for (String[] ad : cases) {
            long shownBefore = Device.adShows(ad[1]);
            AdActivity activity = Robolectric.buildActivity(AdActivity.class,
                    new Intent(started).putExtra("AD", ad[0])).setup().get();
            Device.idle();
            assertTrue(ad[0], activity.isFinishing());
            assertEquals(ad[0], shownBefore + 1, Device.adShows(ad[1]));
        }
    }
}
