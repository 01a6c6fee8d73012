/*
 * Builds a locate detector backed by the com.daldato.iap location source and LocationSerializer.
 * Its start and stop overrides only delegate to the inherited start and stop, which check the
 * enable flag.
 */
package com.daldato.c.locate;

import android.content.Context;

/**
 * <p>
 * 位置映射探测器
 */
public class LocationDetector extends DetectorBase {
    public LocationDetector(Context context) {
        this.source = new com.daldato.iap.detectors.LocationDetector(context);
        this.serializer = new LocationSerializer();
    }

    @Override
    public boolean start() {
        return super.start();
    }

    @Override
    public boolean stop() {
        return super.stop();
    }
}
