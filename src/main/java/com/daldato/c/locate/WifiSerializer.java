/*
 * Serializes Wi-Fi scan results into a JSON array that holds each result's BSSID in list order.
 */
package com.daldato.c.locate;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.daldato.iap.IapLog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

class WifiSerializer implements Serializer {

    @Override
    public String serialize(Object result) {
        return toJson((List<ScanResult>) result);
    }

    public String toJson(List<ScanResult> list) {
        String json = null;
        try {
            JSONStringer array = new JSONStringer().array();
            Iterator<ScanResult> it = list.iterator();
            while (it.hasNext()) {
                ScanResult result = (ScanResult) it.next();
                // Only the BSSID is kept. An empty list gives [], and duplicate BSSIDs are written
                // as often as they occur.
                array = array.value(result.BSSID);
            }
            json = array.endArray().toString();
        } catch (JSONException e) {
            // A JSONException is logged at WARN, and null is returned.
            IapLog.log("WifiDetectorCriteria", Log.WARN, e);
        }
        return json;
    }
}
