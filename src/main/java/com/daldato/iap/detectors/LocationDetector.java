/*
 * Gives the last known location, preferring the network provider and falling back to GPS;
 * available when either provider is enabled.
 */
package com.daldato.iap.detectors;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known location, from the network provider or else from GPS.
 */
public class LocationDetector extends Detector {
    private final LocationManager manager;

    public LocationDetector(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean isAvailable() {
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected Object detect() {
        // No new fix is requested; a provider with no cached fix returns null, so detect returns
        // null when neither provider has one.
        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location != null ? location
                : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
}
