package com.daldato.dc2dm.util;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public final class MapSerializer {
    private MapSerializer() {
    }

    /**
     * A JSON object with the keys in order, so equal maps give equal strings; null for a null or
     * empty map.
     */
    public static String serialize(Map map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new JSONObject(new TreeMap(map)).toString();
    }
}
