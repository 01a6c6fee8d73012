/*
 * Serializes a Location into a JSON object with the keys long and lat, or returns null when there
 * is no location.
 */
package com.daldato.c.locate;

import android.location.Location;
import android.util.Log;

import com.daldato.iap.IapLog;

import org.json.JSONException;
import org.json.JSONStringer;

class LocationSerializer implements Serializer {

    @Override
    public String serialize(Object result) {
        return toJson((Location) result);
    }

    public String toJson(Location loc) {
        String json = null;
        if (loc != null) {
            try {
                // For longitude 116.4 and latitude 39.9 this gives {"long":116.4,"lat":39.9}, with
                // the keys in call order.
                json = new JSONStringer().object().key("long")
                        .value(loc.getLongitude()).key("lat")
                        .value(loc.getLatitude()).endObject().toString();
            } catch (JSONException e) {
                // On JSONException the warning is logged and null is returned.
                IapLog.log("NetworkLocationDetectorCriteria", Log.WARN,
                        e);
            }
        }
        return json;
    }
}
