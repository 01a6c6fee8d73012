/*
 * Builds a locate detector backed by the com.daldato.iap Wi-Fi source and WifiSerializer.
 */
package com.daldato.c.locate;

import android.content.Context;

/**
 * <p>WiFi映射探测器
 */
public class WifiDetector extends DetectorBase {
    public WifiDetector(Context context) {
        this.source = new com.daldato.iap.detectors.WifiDetector(context);
        this.serializer = new WifiSerializer();
    }
}
