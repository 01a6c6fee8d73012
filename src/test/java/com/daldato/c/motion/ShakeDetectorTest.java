/*
 * Drives ShakeDetector with accelerometer events sent through the shadow SensorManager and counts
 * listener calls. setUp registers an accelerometer so start can find one; feed sends a reading
 * whose length equals the given magnitude. One test checks that the first crossing of the
 * threshold notifies once and that a further crossing within the interval does not. The other
 * checks that a stopped detector ignores readings.
 */
package com.daldato.c.motion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    /**
     * JUnit makes a new instance per test, so the count starts at zero in each.
     */
    private int shakes;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    private void feed(float magnitude) {
        // Only the z axis is set, so the reading's length is exactly the magnitude; timestamps
        // come from the real clock, so all feeds in one test fall within a second.
        SensorEvent e = SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, magnitude})
                .setTimestamp(System.nanoTime()).build();
        sensors.sendSensorEventToListeners(e);
    }

    private ShakeDetector startDetector() {
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication());
        detector.setShakeListener(e -> shakes++);
        // start only succeeds because setUp added an accelerometer.
        assertEquals(true, detector.start());
        return detector;
    }

    @Test
    public void shakeAboveThresholdNotifiesOncePerInterval() {
        startDetector();
        // Three rises of 3 m/s^2 build the filtered delta 3, 5.7, 8.13: the second passes 5.
        feed(SensorManager.GRAVITY_EARTH + 3);
        assertEquals(0, shakes);
        feed(SensorManager.GRAVITY_EARTH + 6);
        assertEquals(1, shakes);
        // Still above the threshold, but within the one second interval.
        feed(SensorManager.GRAVITY_EARTH + 9);
        assertEquals(1, shakes);
    }

    @Test
    public void stoppedDetectorStaysQuiet() {
        // Stopping before any reading means the listener must stay silent.
        startDetector().stop();
        // Gravity plus 20 is far above the threshold, so any delivered event would count a shake.
        feed(SensorManager.GRAVITY_EARTH + 20);
        assertEquals(0, shakes);
    }
}
