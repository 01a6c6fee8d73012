package com.daldato.iap.detectors;

/**
 * Told what a detector found.
 */
public interface DetectorCallback {
    void onDetected(Object result);

    void onStarted();
}
