package com.daldato.iap.detectors;

/**
 * Reads one pairing channel (location, Bluetooth, Wi-Fi) as it stands when started.
 */
public abstract class Detector {
    private DetectorCallback listener;

    private Object result;

    /**
     * Whether the system side of the channel is on.
     */
    public abstract boolean isAvailable();

    /**
     * The channel's current state.
     */
    protected abstract Object detect();

    public void setListener(DetectorCallback l) {
        listener = l;
    }

    public void start() {
        result = detect();
        if (listener != null) {
            listener.onDetected(result);
        }
    }

    public void stop() {
    }

    public Object getResult() {
        return result;
    }
}
