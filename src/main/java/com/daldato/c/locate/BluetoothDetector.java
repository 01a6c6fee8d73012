/*
 * Builds a locate detector that reads from the com.daldato.iap Bluetooth detector and turns its
 * results into JSON with BluetoothSerializer.
 */
package com.daldato.c.locate;

import android.content.Context;

/**
 * <p>Bluetooth映射探测器
 */
public class BluetoothDetector extends DetectorBase {
    public BluetoothDetector(Context context) {
        this.source = new com.daldato.iap.detectors.BluetoothDetector(context);
        this.serializer = new BluetoothSerializer();
    }
}
