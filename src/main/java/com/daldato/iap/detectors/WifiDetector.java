/*
 * Returns the results of the last Wi-Fi scan without starting a new one; available while Wi-Fi is
 * switched on.
 */
package com.daldato.iap.detectors;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi access points of the last scan.
 */
public class WifiDetector extends Detector {
    private final WifiManager manager;

    public WifiDetector(Context context) {
        // Looked up from the application context so the manager holds no reference to a
        // short-lived context.
        manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean isAvailable() {
        return manager.isWifiEnabled();
    }

    @Override
    protected Object detect() {
        return manager.getScanResults();
    }
}
