/*
 * Turns a server settings object into maps. Mode 20 reads to_ver from "info" and copies each key
 * of "datas" into switches as a boolean. Mode 21 copies every top-level key into strings as text.
 * The other mode's map stays null, and any other mode leaves both maps null.
 */
package com.daldato.sync.protocol;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ServerInfo {
    public HashMap switches;
    public HashMap strings;

    public long timestamp = -1;
    public boolean enabled = false;
    public int toVer = -1;

    public ServerInfo(JSONObject datas, int mode) {
        if (mode == 20) {
            JSONObject info = datas.optJSONObject("info");

            if (info != null) {
                // optInt gives 0 for a missing or non-numeric to_ver, so toVer stays -1 only when
                // "info" itself is absent.
                toVer = info.optInt("to_ver");
            }

            JSONObject subs = datas.optJSONObject("datas");

            // Created even when "datas" is missing, so in mode 20 callers get an empty map rather
            // than null.
            switches = new HashMap();

            if (subs != null) {
                Iterator<String> keys = subs.keys();

                while(keys.hasNext()){
                    String key = keys.next();

                    if (key != null) {
                        // optBoolean gives false for anything other than a boolean or the strings
                        // "true" and "false".
                        boolean value = subs.optBoolean(key);
                        switches.put(key, value);
                    }
                }
            }
        }else if (mode == 21) {
            strings = new HashMap();

            Iterator<String> keys = datas.keys();

            while(keys.hasNext()){
                String key = keys.next();

                if (key != null) {
                    JSONObject subJson = datas.optJSONObject(key);
                    // optString turns numbers and nested objects into text and never returns null,
                    // so every key gets stored.
                    String value = datas.optString(key);

                    if (value != null) {
                        strings.put(key, value);
                    }
                }
            }

        }

    }
}
