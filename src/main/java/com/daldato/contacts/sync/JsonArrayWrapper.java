/*
 * Wraps an org.json JSONArray and converts between it, JSON text, Java collections and SyncItem
 * values, working alongside JsonObjectWrapper for objects. Factories return null on null or
 * unparseable input instead of throwing, and toList turns nested JSON into ArrayList and HashMap
 * values recursively. The array is held by reference, so wrap and convertToJson share it with the
 * caller, and add changes that shared array.
 */
package com.daldato.contacts.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayWrapper implements SyncItem {
    /**
     * Every factory sets this before it returns a wrapper.
     */
    private JSONArray jsonArray;

    private JsonArrayWrapper() {
    }

    public static JsonArrayWrapper createEmpty() {
        final JsonArrayWrapper obj = new JsonArrayWrapper();

        obj.jsonArray = new JSONArray();

        return obj;
    }

    /**
     * SyncItems are unwrapped first with convertToJson, so a JsonObjectWrapper gives null while a
     * JsonArrayWrapper gives a new wrapper over the same array; strings are parsed and any other
     * type gives null.
     */
    public static JsonArrayWrapper fromAny(Object o) {
        if (o == null) {
            return null;
        }

        if (o instanceof SyncItem) {
            o = ((SyncItem) o).convertToJson();
        }

        if (o instanceof JSONArray) {
            return JsonArrayWrapper.wrap((JSONArray) o);
        } else if (o instanceof String) {
            return JsonArrayWrapper.parse((String) o);
        } else {
            return null;
        }
    }

    /**
     * Malformed text, or valid JSON that is not an array, prints the stack trace and returns null.
     */
    public static JsonArrayWrapper parse(String str) {
        if (str == null) {
            return null;
        }

        try {
            final JsonArrayWrapper obj = new JsonArrayWrapper();
            obj.jsonArray = new JSONArray(str);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static JsonArrayWrapper wrap(JSONArray json) {
        if (json == null) {
            return null;
        }

        final JsonArrayWrapper obj = new JsonArrayWrapper();
        obj.jsonArray = json;

        return obj;
    }

    /**
     * Maps and nested collections are converted recursively, SyncItems are unwrapped, and null
     * elements, including maps that fail to convert, are dropped, so the array can be shorter than
     * c. Example: [{"a":1}, null, [2]] becomes [{"a":1},[2]].
     */
    public static JsonArrayWrapper fromCollection(Collection c) {
        if (c == null)
            return null;

        JSONArray json = new JSONArray();
        for (Object v : c) {
            if (v instanceof Map) {
                v = JsonObjectWrapper.fromMap((Map) v);
            }

            if (v instanceof Collection) {
                v = fromCollection((Collection) v);
            }

            if (v instanceof SyncItem) {
                v = ((SyncItem) v).convertToJson();
            }

            if (v != null) {
                json.put(v);
            }
        }

        final JsonArrayWrapper o = new JsonArrayWrapper();
        o.jsonArray = json;
        return o;
    }

    /**
     * Note: JSON array will be converted to ArrayList.
     */
    @SuppressWarnings("unchecked")
    public ArrayList toList() {
        // If any nested object or array fails to convert, the whole result is null rather than a
        // partial list.
        try {
            final ArrayList result = new ArrayList();

            int len = jsonArray.length();

            for (int i = 0; i < len; i++) {
                Object value = jsonArray.get(i);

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

                result.add(value);
            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null is ignored, and a SyncItem is stored as its underlying JSON value.
     */
    public void add(Object value) {
        if (value == null) {
            return;
        }

        if (value instanceof SyncItem) {
            jsonArray.put(((SyncItem) value).convertToJson());
        } else {
            jsonArray.put(value);
        }
    }

    public int size() {
        return jsonArray.length();
    }

    /**
     * An index out of range prints the exception and returns null.
     */
    public Object get(int index) {
        try {
            return jsonArray.get(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An index out of range prints the exception and returns null.
     */
    public String getString(int index) {
        try {
            return jsonArray.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the live array, not a copy.
     */
    @Override
    public Object convertToJson() {
        return jsonArray;
    }
}
