/*
 * Carries a server status reply and converts it to a JSON object with status, errcode and time
 * keys.
 */
package com.daldato.advertise.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {
    public int time;
    public String status;
    public int errcode;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // With org.json, putting a null status leaves the key out.
            o.put("status", status);
            o.put("errcode", errcode);
            o.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }
}
