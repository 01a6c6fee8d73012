package com.api.request;

import org.json.JSONException;
import org.json.JSONObject;

final class ObjectParser
        extends ValueParser {
    @Override
    public Object parse(String value) {
        // A JSON object answer; text that is no JSON object throws like the number parsers do.
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
