/*
 * Reports the paired Bluetooth devices as a list, but counts as available only while the adapter
 * is both connectable and discoverable.
 */
package com.daldato.iap.detectors;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

/**
 * The Bluetooth devices this phone knows. Available while the phone is discoverable.
 */
public class BluetoothDetector extends Detector {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothDetector(Context context) {
    }

    @Override
    public boolean isAvailable() {
        // getDefaultAdapter returns null on a phone without Bluetooth, so that case reports
        // unavailable.
        return adapter != null
                && adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    @Override
    protected Object detect() {
        return new ArrayList<BluetoothDevice>(adapter.getBondedDevices());
    }
}
