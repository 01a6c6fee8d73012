/*
 * Checks that DeviceManager reports one SIM entry when the SIM is ready and none when it is
 * absent, by changing its TelephonyManager's shadow state between calls.
 */
package com.daldato.account.sim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void simInfosFollowTheSimState() {
        DeviceManager manager = DeviceManager.getDeviceManager(RuntimeEnvironment.getApplication());
        shadowOf(manager.telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(manager.telephonyManager).setLine1Number("13800138000");
        // The expected label is a space, then the line number in parentheses.
        assertEquals(" (13800138000)", manager.getSimInfos()[0].getDisplayLabel());
        shadowOf(manager.telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // An absent SIM yields an empty array, not null.
        assertEquals(0, manager.getSimInfos().length);
    }
}
