package com.daldato.iap;

import android.content.Context;

import com.daldato.c.locate.BluetoothDetector;
import com.daldato.c.locate.DetectorBase;
import com.daldato.c.locate.LocationDetector;
import com.daldato.c.locate.WifiDetector;

/**
 * The phone's pairing channels, by index: 0 location, 1 Bluetooth, 2 Wi-Fi.
 */
public class DefaultCriteriaSource {
    /** The name of each channel's criteria sent to the pairing server. */
    static final String[] NAMES = { "location", "bluetooth", "wifi" };

    final DetectorBase[] detectors;

    public DefaultCriteriaSource(Context context) {
        detectors = new DetectorBase[] { new LocationDetector(context),
                new BluetoothDetector(context), new WifiDetector(context) };
    }
}
