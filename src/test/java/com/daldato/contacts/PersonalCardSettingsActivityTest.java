/*
 * Checks that the sensitivity slider lowers the shake threshold. A 4.5 m/s² jolt shows no dialog
 * at the default threshold. After the seek bar is set to 8 the stored threshold reads 3, and the
 * same jolt opens a dialog.
 */
package com.daldato.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.SeekBar;

import com.daldato.contacts.util.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class PersonalCardSettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Test
    public void higherSensitivityLetsAGentleShakeThrough() {
        // Registered before the activity is set up, so the sensor exists when the activity starts
        // and shake() can reach its listeners.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        PersonalCardSettingsActivity activity = Robolectric.buildActivity(PersonalCardSettingsActivity.class)
                .setup().get();
        PersonalCardTest.shake(accelerometer, 4.5f);
        assertNull(ShadowDialog.getLatestDialog());

        SeekBar sensitivity = (SeekBar) activity.findViewById(R.id.seekBar);
        sensitivity.setProgress(8);
        // Called as a release of the slider would call it; the check after it shows that progress
        // 8 is stored as threshold 3.
        activity.onStopTrackingTouch(sensitivity);
        // The 6 is only the fallback if the key were unset; reading 3 proves the slider wrote it.
        assertEquals(3, SettingsUtils.getIntPref(context, "key_shake_thres", 6));
        PersonalCardTest.shake(accelerometer, 4.5f);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
