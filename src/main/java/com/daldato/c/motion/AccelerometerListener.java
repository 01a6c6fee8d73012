/*
 * Feeds accelerometer readings into its owning ShakeDetector. It tracks the magnitude of the
 * acceleration vector and keeps a decaying sum of how that magnitude changes. When the sum exceeds
 * the owner's threshold, it asks the owner to check for a shake.
 */
package com.daldato.c.motion;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class AccelerometerListener implements SensorEventListener
{
    /**
     * 该任务的所有者
     */
    final ShakeDetector owner;

    /**
     * 用于连接拥有该类的对象和持有该类接口的对象.
     * 
     * @param owner 持有该类接口的对象
     */
    AccelerometerListener(ShakeDetector owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent e)
    {
        float newDelta;
        float x = e.values[SensorManager.DATA_X];
        float y = e.values[SensorManager.DATA_Y];
        float z = e.values[SensorManager.DATA_Z];
        // The previous magnitude is saved before it is overwritten, because the change is current
        // minus last.
        this.owner.lastAcceleration = this.owner.currentAcceleration;
        this.owner.currentAcceleration = (float)Math.sqrt(x * x + y * y + z * z);
        newDelta = this.owner.currentAcceleration - this.owner.lastAcceleration;
        // The factor 0.9 lets older changes fade. Starting at rest with filteredDelta 0, a reading
        // of magnitude 15.81 after 9.81 gives a change of 6.0. filteredDelta becomes 0 * 0.9 + 6.0
        // = 6.0, which is above the default threshold of 5, so checkShake runs.
        this.owner.filteredDelta = this.owner.filteredDelta * 0.9f + newDelta;
        if (this.owner.filteredDelta > this.owner.threshold)
        {
            this.owner.checkShake();
        }
    };
}
