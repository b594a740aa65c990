package com.brarovex.superflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as Android would, on a device played by Robolectric, and prints what the main
 * screen shows. Run it with {@code mvn -B test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: a camera with a flash, and a media player for the click sound.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager.setTorchMode("0", false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(50, 0));

        // The launcher starts the manifest's launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launch).setup().get();

        // The user grants the camera permission that the app asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }

        // Android runs the service that the app started.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        Class<? extends Service> serviceClass =
                Class.forName(serviceIntent.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(serviceClass, serviceIntent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        View onView = activity.findViewById(R.id.imageViewFlashlightOn);
        Object tag = activity.findViewById(R.id.imageViewOnOffFlashlight).getTag();
        LinearLayout layoutAds = activity.findViewById(R.id.layoutAds);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Torch image shown: "
                + (onView.getVisibility() == View.VISIBLE ? "imageViewFlashlightOn" : "imageViewFlashlightOff"));
        System.out.println("On/off button tag: "
                + (tag == null ? "none" : app.getResources().getResourceEntryName((Integer) tag)));
        System.out.println("Torch mode: " + (shadowOf(cameraManager).getTorchMode("0") ? "on" : "off"));
        for (int i = 0; i < layoutAds.getChildCount(); i++) {
            System.out.println("layoutAds holds: " + layoutAds.getChildAt(i).getClass().getName());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
