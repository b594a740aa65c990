/*
 * Tests the notification service that the main screen starts. The test builds the service from the
 * intent main queued and reads the text of the single notification. It replays the notification's
 * tap intent through onStartCommand to switch the torch twice, and checks that the text and the
 * main screen follow camera "0" only.
 */
package com.brarovex.superflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarovex.superflashlight.services.FlashStatusBarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashStatusBarServiceTest {

    private static String notificationText(NotificationManager notifications) {
        // Exactly one notification must exist, so a duplicate post fails here instead of reading a
        // stale one.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void notificationShowsAndSwitchesTorch() throws Exception {
        Device.setUp(true, true);
        MainActivity main = Device.startMain().get();
        // Robolectric only records the start, so the service is created and started by hand from
        // this intent.
        Intent started = shadowOf(Device.app()).getNextStartedService();
        FlashStatusBarService service =
                Robolectric.buildService(FlashStatusBarService.class, started).create().startCommand(0, 1).get();
        NotificationManager notifications =
                (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Flashlight is off", notificationText(notifications));

        // The saved intent is what a tap would send; passing it to onStartCommand stands for the
        // tap.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        service.onStartCommand(tap, 0, 2);
        assertTrue(Device.torchOn());
        assertEquals("Flashlight is on", notificationText(notifications));
        // A torch change on camera "1" must leave the reported state alone, since only camera "0"
        // counts.
        Device.cameraManager().setTorchMode(Device.OTHER_CAMERA_ID, false);
        assertEquals("Flashlight is on", notificationText(notifications));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewFlashlightOn).getVisibility());

        service.onStartCommand(tap, 0, 3);
        assertFalse(Device.torchOn());
        assertEquals("Flashlight is off", notificationText(notifications));
    }
}
