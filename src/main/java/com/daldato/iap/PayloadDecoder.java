package com.daldato.iap;

import org.json.JSONObject;

/**
 * Rebuilds a peer's payload from the JSON object the pairing server hands back.
 */
public interface PayloadDecoder {
    Payload decode(JSONObject json);
}
