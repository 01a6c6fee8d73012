/*
 * Wraps an org.json JSONObject, converting between it, JSON text, HashMap trees and SyncItem
 * values. Parsing and the getters catch JSONException, print it and return null or the default
 * given by the caller. toMap and fromMap recurse through nested values and call JsonArrayWrapper
 * for arrays, which in turn calls back here for objects inside arrays. The same JSONObject is
 * shared through wrap, getJson and convertToJson, so put through any of these is seen by all of
 * them.
 */
package com.daldato.contacts.sync;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWrapper implements SyncItem {
    private JSONObject json;

    private JsonObjectWrapper() {
    }

    public static JsonObjectWrapper createEmpty() {
        final JsonObjectWrapper obj = new JsonObjectWrapper();

        obj.json = new JSONObject();

        return obj;
    }

    /**
     * SyncItems are unwrapped first, so a JsonArrayWrapper gives null; strings are parsed, and any
     * other type gives null.
     */
    public static JsonObjectWrapper fromAny(Object o) {
        if (o == null) {
            return null;
        }

        if (o instanceof SyncItem) {
            o = ((SyncItem) o).convertToJson();
        }

        if (o instanceof JSONObject) {
            return JsonObjectWrapper.wrap((JSONObject) o);
        } else if (o instanceof String) {
            return JsonObjectWrapper.parse((String) o);
        } else {
            return null;
        }
    }

    public static JsonObjectWrapper wrap(JSONObject json) {
        if (json == null) {
            return null;
        }

        final JsonObjectWrapper obj = new JsonObjectWrapper();
        obj.json = json;

        return obj;
    }

    /**
     * Text that is not a JSON object, such as "[1,2]", prints the exception and returns null.
     */
    public static JsonObjectWrapper parse(String str) {
        if (str == null) {
            return null;
        }

        try {
            final JsonObjectWrapper obj = new JsonObjectWrapper();
            obj.json = new JSONObject(str);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Note: JSON array will be converted to ArrayList.
     */
    @SuppressWarnings("unchecked")
    public HashMap toMap() {
        // Nested objects and arrays become HashMap and ArrayList; if any nested conversion fails
        // the whole result is null, and key order follows the HashMap, not the JSON text.
        try {
            final HashMap<String, Object> result = new HashMap<String, Object>();

            final Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof JSONObject) {
                    final JsonObjectWrapper w = JsonObjectWrapper.fromAny(value);
                    if (w == null)
                        return null;
                    else
                        value = w.toMap();
                } else if (value instanceof JSONArray) {
                    final JsonArrayWrapper w = JsonArrayWrapper.fromAny(value);
                    if (w == null)
                        return null;
                    else
                        value = w.toList();
                }

                if (value == null)
                    return null;

                result.put(key, value);
            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null values are skipped, and maps, collections and SyncItems become JSON values. Keys must
     * be Strings, because the cast throws a ClassCastException that escapes this method. Example:
     * {"a":1,"b":null} becomes {"a":1}.
     */
    public static JsonObjectWrapper fromMap(Map map) {
        if (map == null)
            return null;

        try {
            JSONObject json = new JSONObject();
            for (Object k : map.keySet()) {
                Object v = map.get(k);

                if (v == null)
                    continue;

                if (v instanceof Map) {
                    v = fromMap((Map) v);
                }

                if (v instanceof Collection) {
                    v = JsonArrayWrapper.fromCollection((Collection) v);
                }

                if (v instanceof SyncItem) {
                    v = ((SyncItem) v).convertToJson();
                }

                json.put((String) k, v);
            }

            final JsonObjectWrapper o = new JsonObjectWrapper();
            o.json = json;
            return o;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    /**
     * A missing key prints the exception and returns null.
     */
    public Object get(String key) {
        try {
            return json.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public JsonArrayWrapper getArray(String key) {
        try {
            return JsonArrayWrapper.wrap(json.getJSONArray(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Example: with {"errcode":561}, getInt("errcode", -1) gives 561; without the key it gives -1.
     */
    public int getInt(String key, int defaultValue) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public String getString(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String toJsonString() {
        return json.toString();
    }

    /**
     * Returns the live object, not a copy.
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * A null key or value is refused with false instead of being stored; a SyncItem is stored as
     * its underlying JSON, so the nested object or array is shared with that wrapper.
     */
    public boolean put(String key, Object value) {
        if (key == null || value == null) {
            return false;
        }

        try {
            if (value instanceof SyncItem) {
                json.put(key, ((SyncItem) value).convertToJson());
            } else {
                json.put(key, value);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public Object convertToJson() {
        return json;
    }
}
