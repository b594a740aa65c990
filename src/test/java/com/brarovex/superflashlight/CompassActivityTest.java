/*
 * Drives the compass screen through Robolectric. The test registers an orientation sensor, opens
 * the compass from the main screen's button and builds it from the captured intent. It then sends
 * azimuth events and checks the heading text and the dial's final rotation. Last, it checks that
 * both the flashlight and exit buttons finish the activity. Ad shows are counted from the "Ads"
 * log through Device.adShows, once per activity.
 */
package com.brarovex.superflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    /** The dial's final rotation, as the sine of its angle. */
    private static float dialSine(CompassActivity compass) {
        // Samples the dial's animation at 10,000 ms after a start at 0, taken as its end state. It
        // reads the sine from the matrix: a rotation by θ puts sin θ in MSKEW_Y. For example, -90°
        // gives -1.
        Animation animation = compass.findViewById(R.id.imageViewCompass).getAnimation();
        // The size lets a relative pivot resolve. The pivot only adds translation, so the skew
        // entry does not depend on the 100×100 chosen.
        animation.initialize(100, 100, 100, 100);
        // Without a fixed start, a start-on-first-frame animation takes the sampling time as its
        // start, and the sample would show the initial rotation.
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(10_000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MSKEW_Y];
    }

    @Test
    public void compassFollowsSensorAndItsButtonsClose() throws Exception {
        Device.setUp(true, true);
        SensorManager sensors = (SensorManager) Device.app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The orientation sensor is registered before any activity is built, so the compass has
        // one to listen to. Events sent later reach only listeners registered for it.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowSensors.addSensor(orientation);
        MainActivity main = Device.startMain().get();
        // Runs work posted to the main looper, such as ad loads, so an interstitial is ready
        // before the click.
        Device.idle();

        main.findViewById(R.id.imageViewAppCompass).performClick();
        // Robolectric records the start instead of launching, so the compass is built from this
        // captured intent below.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CompassActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, Device.adShows("YOUR_RICHADX_INTERSTITIAL_UNIT_ID"));
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, opened).setup().get();
        TextView heading = compass.findViewById(R.id.textViewHeading);

        // values[0] is the azimuth. 90 must read "Angle: 90.0 … Heading: East"; (?s) lets .* span
        // line breaks in the text.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {90f, 0, 0}).build());
        assertTrue(heading.getText().toString(), heading.getText().toString().matches("(?s)Angle: 90\\.0 .*Heading: East"));
        assertEquals(-1f, dialSine(compass), 1e-3f);
        // An azimuth of 10° falls in the north sector of the heading text.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {10f, 0, 0}).build());
        assertTrue(heading.getText().toString().endsWith("Heading: North"));

        compass.findViewById(R.id.imageViewAppFlashlight).performClick();
        assertTrue(compass.isFinishing());

        // A second instance checks that the exit button finishes the compass, separately from the
        // flashlight button. Idling first shows it does not finish on its own.
        CompassActivity another = Robolectric.buildActivity(CompassActivity.class, opened).setup().get();
        Device.idle();
        assertFalse(another.isFinishing());
        another.findViewById(R.id.imageViewExit).performClick();
        assertTrue(another.isFinishing());
        assertEquals(1, Device.adShows("YOUR_ADMOB_INTERSTITIAL_UNIT_ID"));
    }
}
