/*
 * Tests the main screen against the Device helper's camera and permission setup. The tests cover
 * the on/off tap, a tap before the camera grant that is replayed once the grant arrives, torch
 * changes made outside the app, and state kept across recreation. They also cover the no-flash
 * alert, the exit question, the version dialog and the instance token. Each test calls
 * Device.setUp and Device.startMain first, because static and shadow state can carry over in the
 * process.
 */
package com.brarovex.superflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Checks every sign of the state together: the button's tag and drawable resource must both
     * name the on or off image, and the two lamp images must show opposite visibility.
     */
    private static void assertScreen(MainActivity main, boolean on) {
        ImageView button = main.findViewById(R.id.imageViewOnOffFlashlight);
        int image = on ? R.drawable.btn_on_2 : R.drawable.btn_off_2;
        assertEquals(image, button.getTag());
        assertEquals(image, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, main.findViewById(R.id.imageViewFlashlightOn).getVisibility());
        assertEquals(on ? View.INVISIBLE : View.VISIBLE, main.findViewById(R.id.imageViewFlashlightOff).getVisibility());
    }

    @Test
    public void tapSwitchesTorchOnAndOff() throws Exception {
        Device.setUp(true, true);
        MainActivity main = Device.startMain().get();
        View button = main.findViewById(R.id.imageViewOnOffFlashlight);

        button.performClick();
        assertTrue(Device.torchOn());
        assertScreen(main, true);

        button.performClick();
        assertFalse(Device.torchOn());
        assertScreen(main, false);
    }

    @Test
    public void tapBeforeGrantIsReplayedOnGrantAndDenialShowsToast() throws Exception {
        Device.setUp(true, false);
        MainActivity main = Device.startMain().get();
        // Without the grant, startup asks for CAMERA. The request code is reused below so the
        // result matches the request.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // This tap happens before any grant, so it cannot switch the torch yet.
        main.findViewById(R.id.imageViewOnOffFlashlight).performClick();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial shows the toast and leaves the torch off.
        assertEquals("This app need to grant this permission to continue.", ShadowToast.getTextOfLatestToast());
        assertFalse(Device.torchOn());

        // The grant is set in the app first, so a recheck of the permission passes. The granted
        // result must then carry out the earlier tap, turning the torch on.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Device.torchOn());
        assertScreen(main, true);
    }

    @Test
    public void screenFollowsOutsideTorchChangesAndKeepsStateWhenCreatedAgain() throws Exception {
        Device.setUp(true, true);
        ActivityController<MainActivity> controller = Device.startMain();

        // The torch is switched through CameraManager, not the button, so only the torch callback
        // can update the screen. Turning camera "1" off must not flip it back.
        Device.cameraManager().setTorchMode(Device.CAMERA_ID, true);
        assertScreen(controller.get(), true);
        Device.cameraManager().setTorchMode(Device.OTHER_CAMERA_ID, false);
        assertScreen(controller.get(), true);

        // The recreated activity must show the torch as on and still follow later callbacks.
        controller.recreate();
        assertScreen(controller.get(), true);
        Device.cameraManager().setTorchMode(Device.CAMERA_ID, false);
        assertScreen(controller.get(), false);
    }

    @Test
    public void deviceWithoutFlashGetsAlert() throws Exception {
        Device.setUp(false, true);
        Device.startMain();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Your flash feature not available!", shadowOf(alert).getMessage().toString());
        assertEquals("Close", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void exitWithTorchOnAsksFirstAndBackWithTorchOffCloses() throws Exception {
        Device.setUp(true, true);
        MainActivity main = Device.startMain().get();
        main.findViewById(R.id.imageViewOnOffFlashlight).performClick();
        main.findViewById(R.id.imageViewExit).performClick();
        // With the torch on, exit asks first instead of finishing.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want turn off the flashlight before exit?", shadowOf(question).getMessage().toString());
        assertFalse(main.isFinishing());

        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted work run before the torch and finishing are checked.
        Device.idle();
        assertFalse(Device.torchOn());
        assertTrue(main.isFinishing());

        // Device.startMain turns the torch off again, so back here finishes without a question.
        MainActivity second = Device.startMain().get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void infoButtonShowsVersion() throws Exception {
        Device.setUp(true, true);
        MainActivity main = Device.startMain().get();
        main.findViewById(R.id.imageViewInfo).performClick();
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.textViewVersion);
        assertEquals("Version 1.1.4", version.getText().toString());
    }

    @Test
    public void instanceTokenArrivesAfterStart() throws Exception {
        Device.setUp(true, true);
        // The token is static, so it is cleared first. The idle then lets its asynchronous
        // delivery arrive.
        AppConfig.instanceToken = null;
        Device.startMain();
        Device.idle();
        assertNotNull(AppConfig.instanceToken);
    }
}
