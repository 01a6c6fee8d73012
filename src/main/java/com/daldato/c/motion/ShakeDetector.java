/*
 * Detects shakes from the default accelerometer. Starting registers an AccelerometerListener at UI
 * rate; that listener updates the fields here and calls the inherited checkShake. Stopping
 * unregisters it. The threshold sets sensitivity, and the interval limits how often notifications
 * go out.
 */
package com.daldato.c.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 检测摇动手机的{@link com.daldato.c.motion.ShakeEvent ShakeEvent}
 * 
 * <p>
 * 该实现基于加速度传感器实现。
 */
public class ShakeDetector extends ShakeTask {
    /**
     * Both magnitudes start at standard gravity, so a first reading from a device at rest gives a
     * change near zero rather than about 9.8.
     */
    float filteredDelta, currentAcceleration = SensorManager.GRAVITY_EARTH,
            lastAcceleration = SensorManager.GRAVITY_EARTH;
    int threshold = 5;

    private Sensor accelerometer;
    private SensorManager sensorManager;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // With this default, checkShake notifies at most once per second.
        setInterval(1000); // by default
    }

    /**
     * 设置摇动阈值
     * 
     * @param th 值越低灵敏度越高。
     */
    public void setThreshold(int th) {
        threshold = th;
    }

    /**
     * Registers the accelerometer listener again (stop, then start).
     */
    public void refresh() {
        // stop returns false when the detector is not running, so refresh then acts as a plain
        // start.
        stop();
        start();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected boolean onStart() {
        sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        return true;
    }

    @Override
    protected boolean onStop() {
        sensorManager.unregisterListener(accelerometerListener);
        return true;
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * start.
     */
    private SensorEventListener accelerometerListener = new AccelerometerListener(this);
}
