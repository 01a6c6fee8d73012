package com.daldato.iap;

import android.util.Log;

import com.daldato.c.locate.DetectorBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Collects the criteria of the enabled channels, which tell the pairing server which phones are
 * near each other.
 */
public class CriteriaManager {
    private final DefaultCriteriaSource source;

    private final CriteriaListener listener;

    public CriteriaManager(DefaultCriteriaSource source, CriteriaListener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void setEnabled(int channel, boolean en) {
        source.detectors[channel].setEnabled(en);
    }

    /**
     * Whether the system side of the channel is on: a location provider, discoverable Bluetooth,
     * Wi-Fi.
     */
    public boolean isEnabled(int channel) {
        return source.detectors[channel].isAvailable();
    }

    /**
     * Reads every enabled channel whose system side is on and hands what they found to the
     * listener; a channel that is off or found nothing is left out.
     */
    public void start() {
        JSONObject criteria = new JSONObject();
        for (int i = 0; i < source.detectors.length; i++) {
            DetectorBase detector = source.detectors[i];
            if (detector.start()) {
                String data = detector.getData();
                detector.stop();
                try {
                    if (data != null) {
                        criteria.put(DefaultCriteriaSource.NAMES[i], new JSONTokener(data).nextValue());
                    }
                } catch (JSONException e) {
                    IapLog.log("CriteriaManager", Log.WARN, e);
                }
            }
        }
        if (listener != null) {
            listener.onCriteria(criteria);
        }
    }
}
