package com.brarovex.superflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Plays the device for the app's tests: the flash, two cameras, the click's media and the grant. */
final class Device {
    /**
     * The camera whose torch the tests read and set.
     */
    static final String CAMERA_ID = "0";
    /** A second camera with a flash, as on a phone whose front camera has one. */
    static final String OTHER_CAMERA_ID = "1";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static CameraManager cameraManager() {
        return (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
    }

    static void setUp(boolean hasFlash, boolean cameraGranted) throws Exception {
        // False makes the main screen show its no-flash alert.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        // Two cameras, so tests can check that a torch change on camera 1 is ignored.
        shadowOf(cameraManager()).addCamera(CAMERA_ID, ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameraManager()).addCamera(OTHER_CAMERA_ID, ShadowCameraCharacteristics.newCameraCharacteristics());
        // Gives camera 0 a known torch state before any screen reads it.
        cameraManager().setTorchMode(CAMERA_ID, false);
        // MediaInfo(50, 0) is a 50 ms click that prepares with no delay. ShadowMediaPlayer rejects
        // a source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app().getPackageName() + "/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(50, 0));
        if (cameraGranted) {
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        }
    }

    /** Starts the main screen with the torch off, whatever an earlier test left in the process. */
    static ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Set after setup, so a torch callback the screen registered also sees the torch as off.
        cameraManager().setTorchMode(CAMERA_ID, false);
        return main;
    }

    static boolean torchOn() {
        return shadowOf(cameraManager()).getTorchMode(CAMERA_ID);
    }

    static void idle() {
        // Runs every task now due on the main looper, such as ad loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How often the ad stand-ins have logged showing this ad unit id or location. */
    static long adShows(String adUnit) {
        // ShadowLog is cleared between tests, so this counts only shows logged under "Ads" in the
        // current test.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals("show " + adUnit)).count();
    }
}
