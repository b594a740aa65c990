package com.brarovex.superflashlight.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;

import com.brarovex.superflashlight.R;
import com.brarovex.superflashlight.Utils;

/**
 * Keeps an ongoing notification that shows the torch state; tapping it switches the torch.
 */
public class FlashStatusBarService extends Service {

    private static final String ACTION_SWITCH_TORCH = "com.brarovex.superflashlight.SWITCH_TORCH";
    private static final String CHANNEL_ID = "flash_status";
    private static final int NOTIFICATION_ID = 1;

    private CameraManager cameraManager;
    /** The first camera, as on the main screen; other cameras' torches are not shown. */
    private String cameraId;
    private boolean torchOn;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String changedCameraId, boolean enabled) {
            if (changedCameraId.equals(cameraId)) {
                torchOn = enabled;
                showNotification();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (Exception e) {
            Utils.logMessage(e.getMessage());
        }
        cameraManager.registerTorchCallback(torchCallback, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SWITCH_TORCH.equals(intent.getAction())) {
            try {
                cameraManager.setTorchMode(cameraId, !torchOn);
            } catch (Exception e) {
                Utils.logMessage(e.getMessage());
            }
        }
        showNotification();
        return START_STICKY;
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent switchIntent = new Intent(this, FlashStatusBarService.class).setAction(ACTION_SWITCH_TORCH);
        builder.setSmallIcon(torchOn ? R.drawable.btn_on_2 : R.drawable.btn_off_2)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(torchOn ? "Flashlight is on" : "Flashlight is off")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getService(this, 0, switchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        cameraManager.unregisterTorchCallback(torchCallback);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
