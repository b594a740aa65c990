/*
 * Turns the first listed camera's torch on and off and keeps the on and off images in step with
 * it. onCreate sets up ads through BaseActivity, registers the static torchCallback, checks for a
 * flash and camera permission, binds the views and starts FlashStatusBarService. Taps go through
 * switchFlashlight, which picks the direction from the button's tag; without permission it marks a
 * pending toggle that onRequestPermissionsResult replays. The callback mirrors each reported torch
 * change into torchOn and the static views until onDestroy unregisters it.
 */
package com.brarovex.superflashlight;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brarovex.superflashlight.services.FlashStatusBarService;

public class MainActivity extends BaseActivity {
	
	private MainActivity activity = this;
	private ImageView compassButton;
	/**
	 * These are static so the static torch callback can reach them; they point at the views of the
	 * most recently created instance until it is destroyed.
	 */
	private static ImageView onOffButton;
	private static ImageView flashlightOnView;
	private static ImageView flashlightOffView;
	/**
	 * Outlives a recreated screen; onCreate restores the images from it, and the exit and back
	 * handlers read it to decide whether to ask about turning the torch off.
	 */
	private static boolean torchOn;
	private boolean hasFlash;
	/**
	 * Each tap creates a new player that releases itself on completion; the field only holds the
	 * latest.
	 */
	private MediaPlayer clickPlayer;

	private CameraManager cameraManager;
	/** Static so the static torch callback can tell the main camera's torch from another one's. */
	private static String cameraId;

	/**
	 * A final int with a constant initializer, so onRequestPermissionsResult can use it as a case
	 * label.
	 */
	private final int cameraPermissionRequestCode = 1001;
	private boolean hasCameraPermission = false;

	/**
	 * Set when a tap arrives before camera permission is granted, so the grant handler can carry
	 * that tap out.
	 */
	private boolean pendingTorchToggle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must run before showBanner, which dispatches on the adsProvider set here.
		loadAdsConfig();

		LinearLayout layoutAds = this.findViewById(R.id.layoutAds);
		showBanner(layoutAds);

		// With a null handler the callback is delivered on this main thread's looper, so it is
		// handled after onCreate returns and the views below are bound.
		registerTorchCallback(this);

		try {
			this.hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			if (!this.hasFlash) {
				// The dialog does not block, so setup below still runs; it cannot be cancelled,
				// and Close finishes the screen and ends the process.
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, null));
				builder.setTitle("Alert").setMessage("Your flash feature not available!")
						.setPositiveButton("Close",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										MainActivity.this.finish();
										System.exit(0);
									}
								}
						).setIcon(R.drawable.ic_info)
						.setCancelable(false)
						.show();
			}

			// Any result other than PERMISSION_GRANTED asks the user; the answer arrives in
			// onRequestPermissionsResult under the same request code.
			if (android.support.v4.a.a_2.a(this.activity, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				android.support.v4.app.ActivityCompat.requestPermissions(this.activity,
						new String[]{Manifest.permission.CAMERA},
						this.cameraPermissionRequestCode);
			} else {
				this.hasCameraPermission = true;
			}

			this.cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
			// With no cameras listed this index throws, the catch below skips all view binding and
			// listeners, and only the service start still runs.
			MainActivity.cameraId = this.cameraManager.getCameraIdList()[0];

			// Link UI
			this.compassButton = findViewById(R.id.imageViewAppCompass);
			ImageView appInfoButton = findViewById(R.id.imageViewInfo);
			ImageView appExitButton = findViewById(R.id.imageViewExit);
			onOffButton = findViewById(R.id.imageViewOnOffFlashlight);
			flashlightOnView = findViewById(R.id.imageViewFlashlightOn);
			flashlightOffView = findViewById(R.id.imageViewFlashlightOff);

			// The activity can be rebuilt while the torch stays lit, so the images follow the
			// static torchOn rather than a fixed default.
			if (!MainActivity.torchOn) {
				flashlightOnView.setVisibility(View.INVISIBLE);
				flashlightOffView.setVisibility(View.VISIBLE);
				onOffButton.setImageResource(R.drawable.btn_off_2);
				// The tag mirrors the image because switchFlashlight reads it to choose the
				// direction.
				onOffButton.setTag(R.drawable.btn_off_2);
			} else {
				flashlightOnView.setVisibility(View.VISIBLE);
				flashlightOffView.setVisibility(View.INVISIBLE);
				onOffButton.setImageResource(R.drawable.btn_on_2);
				onOffButton.setTag(R.drawable.btn_on_2);
			}

			onOffButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					playClickSound();
					switchFlashlight();
					Utils.logMessage("Flashlight On/Off selected_ads = " + adsProvider);
				}
			});

			appExitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only a lit torch prompts; Yes calls switchFlashlight first, then either
					// answer shows the exit interstitial and finishes.
					if (MainActivity.torchOn) {
						AlertDialog exitDialog = new AlertDialog.Builder(MainActivity.this).create();

						exitDialog.setTitle(getResources().getString(R.string.app_name));
						exitDialog.setMessage("Do you want turn off the flashlight before exit?");
						exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switchFlashlight();
										MainActivity.this.showInterstitialBeforeExit();
										MainActivity.this.finish();
									}
								});

						exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										MainActivity.this.showInterstitialBeforeExit();
										MainActivity.this.finish();
									}
								});

						exitDialog.show();
					} else {
						MainActivity.this.showInterstitialBeforeExit();
						MainActivity.this.finish();
					}
				}
			});

			appInfoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showVersionInfo();
				}
			});

			compassButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent compassIntent = new Intent(activity,
							CompassActivity.class);
					// The interstitial is requested after the compass screen is started, routed by
					// the shared adsProvider.
					startActivity(compassIntent);
					Utils.logMessage(
							"Compass Click selected_ads = " + adsProvider);
					// Show Ads
					showInterstitial();
				}
			});

			loadInstanceToken();
			Utils.initAdsReceiver(this.getApplicationContext());
		} catch (Exception e) {

		}

		// Start Flash Status Bar Service
		Intent flashStatusBarService = new Intent(getApplicationContext(), FlashStatusBarService.class);
		// Outside the try, so the service starts even when the setup above failed.
		this.startService(flashStatusBarService);
	}

	/**
	 * The direction comes from the button's tag, not torchOn: btn_on_2 turns the torch off,
	 * btn_off_2 turns it on, and a missing tag becomes 0, which takes the off branch. Views and
	 * torchOn change only after setTorchMode returns.
	 */
	private void switchFlashlight() {
		try {
			Utils.logMessage("switchOnOfFlashlight executed. flashlightON = " + MainActivity.torchOn);
			if (!this.hasCameraPermission) {
				// The tap is replayed from onRequestPermissionsResult once the user grants access.
				this.pendingTorchToggle = true;
				android.support.v4.app.ActivityCompat.requestPermissions(this.activity,
						new String[]{Manifest.permission.CAMERA},
						this.cameraPermissionRequestCode);
				return;
			}

			Integer imgId = (Integer) onOffButton.getTag();
			if (imgId == null) {
				imgId = 0;
			}

			if (imgId != R.drawable.btn_off_2) {
				// setTorchMode throws if the camera is in use or unavailable; the catch below only
				// logs it, and the screen is left as it was.
				this.cameraManager.setTorchMode(MainActivity.cameraId, false);
				flashlightOnView.setVisibility(View.INVISIBLE);
				flashlightOffView.setVisibility(View.VISIBLE);
				onOffButton.setImageResource(R.drawable.btn_off_2);
				onOffButton.setTag(R.drawable.btn_off_2);
				MainActivity.torchOn = false;
			} else {
				this.cameraManager.setTorchMode(MainActivity.cameraId, true);
				flashlightOnView.setVisibility(View.VISIBLE);
				flashlightOffView.setVisibility(View.INVISIBLE);
				onOffButton.setImageResource(R.drawable.btn_on_2);
				onOffButton.setTag(R.drawable.btn_on_2);
				MainActivity.torchOn = true;
			}
		} catch (Exception e) {
			Utils.logMessage(e.getMessage());
		}
	}

	private void playClickSound() {
		this.clickPlayer = MediaPlayer.create(this.activity, R.raw.click);
		this.clickPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		this.clickPlayer.start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case cameraPermissionRequestCode: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					this.hasCameraPermission = true;
					// Permission granted, act on pending torch toggle
					if (this.pendingTorchToggle) {
						this.switchFlashlight();
					}
				} else {
					// A denial or cancelled request only shows a toast; the torch is left as it
					// was.
					Utils.showToast(this
							, "This app need to grant this permission to continue.");
				}
				return;
			}
		}
	}

	/**
	 * The token arrives asynchronously; until the success listener runs, or if the task fails,
	 * AppConfig.instanceToken keeps its previous value.
	 */
	private void loadInstanceToken() {
		FirebaseInstanceId.a().d().addOnSuccessListener(
				new com.google.android.gms.tasks.OnSuccessListener<InstanceIdResult>() {
					@Override
					public void onSuccess(InstanceIdResult instanceIdResult) {
						// Get new Instance ID token
						AppConfig.instanceToken = instanceIdResult.a();
					}
				}
		);
	}

	/**
	 * The context only supplies CameraManager; the single static torchCallback is registered with
	 * a null handler, so calls arrive on the caller's looper, and failures are only logged.
	 */
	public static void registerTorchCallback(final Context context) {
		try {
			CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			cm.registerTorchCallback(MainActivity.torchCallback, null);
		} catch (Exception e) {
			Utils.logMessage("registerFlashlightState: " + e.getMessage());
		}
	}

	public static void unregisterTorchCallback(Context context) {
		try {
			CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			cm.unregisterTorchCallback(MainActivity.torchCallback);
		} catch (Exception e) {
			Utils.logMessage("unregisterFlashlightState: " + e.getMessage());
		}
	}

	/**
	 * One static instance shared by every MainActivity, so registration and removal refer to the
	 * same object; it also receives torch changes made outside this app.
	 */
	private static CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
		@Override
		public void onTorchModeChanged(String changedCameraId, boolean enabled) {
			super.onTorchModeChanged(changedCameraId, enabled);
			// Another camera's torch says nothing of the main one's.
			if (!changedCameraId.equals(MainActivity.cameraId)) {
				return;
			}
			// Keeping torchOn in step here lets the exit prompts and a recreated screen see
			// changes made outside switchFlashlight.
			MainActivity.torchOn = enabled;
			if (MainActivity.torchOn) {
				flashlightOnView.setVisibility(View.VISIBLE);
				flashlightOffView.setVisibility(View.INVISIBLE);
				onOffButton.setImageResource(R.drawable.btn_on_2);
				onOffButton.setTag(R.drawable.btn_on_2);
			} else {
				flashlightOnView.setVisibility(View.INVISIBLE);
				flashlightOffView.setVisibility(View.VISIBLE);
				onOffButton.setImageResource(R.drawable.btn_off_2);
				onOffButton.setTag(R.drawable.btn_off_2);
			}
		}
	};

	/**
	 * Only delegates, so BaseActivity.onResume still rebuilds a missing interstitial.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the shared torch callback after the superclass teardown.
		MainActivity.unregisterTorchCallback(this);
		// Lets go of the static views unless a newer screen has taken them over.
		if (onOffButton != null && onOffButton.getContext() == this) {
			onOffButton = null;
			flashlightOnView = null;
			flashlightOffView = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Same prompt as the exit button, but here the superclass back handling runs before the
		// exit interstitial is requested; with the torch off both happen at once.
		if (MainActivity.torchOn) {
			AlertDialog exitDialog = new AlertDialog.Builder(this).create();

			exitDialog.setTitle(getResources().getString(R.string.app_name));
			exitDialog.setMessage("Do you want turn off the flashlight before exit?");
			exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switchFlashlight();
							MainActivity.super.onBackPressed();
							MainActivity.this.showInterstitialBeforeExit();

						}
					});

			exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.super.onBackPressed();
							MainActivity.this.showInterstitialBeforeExit();

						}
					});

			exitDialog.show();
		} else {
			super.onBackPressed();
			this.showInterstitialBeforeExit();
		}
	}
}
