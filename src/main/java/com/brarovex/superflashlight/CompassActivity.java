/*
 * Shows a rotating compass with a banner ad. onCreate wires the image, the text and three buttons,
 * and onResume and onPause register and unregister the activity as listener for the orientation
 * sensor. Each reading in onSensorChanged rounds the azimuth, names one of eight 45-degree sectors
 * and animates the dial. currentAzimuth carries the last rotation from one reading to the next, so
 * each animation starts where the previous one ended. The flashlight button only finishes this
 * activity.
 */
package com.brarovex.superflashlight;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class CompassActivity extends BaseActivity implements SensorEventListener {

    private ImageView compassImage;
    private TextView headingText;
    private SensorManager sensorManager;
    private float currentAzimuth = 0;
    private CompassActivity self = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        loadAdsConfig();
        LinearLayout adContainer = findViewById(R.id.layoutAds);
        this.showBanner(adContainer);

        compassImage = findViewById(R.id.imageViewCompass);
        headingText = findViewById(R.id.textViewHeading);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        ImageView imageViewInfo = findViewById(R.id.imageViewInfo);
        ImageView imageViewExit = findViewById(R.id.imageViewExit);
        ImageView imageViewAppFlashlight = findViewById(R.id.imageViewAppFlashlight);

        imageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitApp();
            }
        });

        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVersionInfo();
            }
        });

        imageViewAppFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * finishAffinity closes every activity of this task, and showInterstitialBeforeExit is still
     * called on this instance afterward.
     */
    private void exitApp() {
        Utils.logMessage("Main@onDestroy");
        ActivityCompat.finishAffinity(self);
        showInterstitialBeforeExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so readings arrive only while the activity is in
        // the foreground.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // Locale.US fixes the decimal separator as '.', so Float.parseFloat can read the formatted
        // value back. The pattern keeps at most one decimal, e.g. 45.26 becomes "45.3" and then
        // 45.3f.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern("###.#");

        float azimuth = Float.parseFloat(df.format(sensorEvent.values[0]));
        // values[0] of the orientation sensor is the azimuth in degrees from north. The dial turns
        // the opposite way, e.g. facing 90 turns it to -90, so its north mark keeps pointing
        // north.
        float target = -azimuth;

        String heading = "NA";
        // Each sector spans 45 degrees centred on a compass point, and North wraps around 0: 350
        // and 10 both give North, while 45.3 gives Northeast. "NA" stays only when no range
        // matches.
        if (azimuth > 337.5 || azimuth <= 22.5) {
            heading = "North";
        } else if (azimuth > 22.5 && azimuth <= 67.5) {
            heading = "Northeast";
        } else if (azimuth > 67.5 && azimuth <= 112.5) {
            heading = "East";
        } else if (azimuth > 112.5 && azimuth <= 157.5) {
            heading = "Southeast";
        } else if (azimuth > 157.5 && azimuth <= 202.5) {
            heading = "Southern";
        } else if ((azimuth > 202.5 && azimuth <= 247.5)) {
            heading = "Southwest";
        } else if (azimuth > 247.5 && azimuth <= 292.5) {
            heading = "West";
        } else if (azimuth > 292.5 && azimuth <= 337.5) {
            heading = "Northwest";
        }

        // Display the new angle in Degrees and the direction the user is facing
        String text = "Angle: " + azimuth + " <sup>&#xFFEE;</sup><br/>";
        text += "Heading: " + heading;

        // fromHtml renders the sup and br markup built above instead of showing the tags as text.
        headingText.setText(Html.fromHtml(text));
        RotateAnimation rotateAnimation = new RotateAnimation(
                currentAzimuth,
                target,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );

        // Saved so the next reading animates from this angle. setFillAfter keeps the dial at the
        // end angle once the 210 ms animation ends, instead of snapping back.
        currentAzimuth = target;
        rotateAnimation.setDuration(210);
        rotateAnimation.setFillAfter(true);

        compassImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
