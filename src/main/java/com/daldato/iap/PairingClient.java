package com.daldato.iap;

import org.json.JSONObject;

/**
 * Sends a payload with its criteria to the pairing server and hands back the peers' payloads.
 */
public interface PairingClient {
    void setUrl(String url);

    void pair(PairingModel model, JSONObject criteria, PayloadDecoder decoder,
            PairingCallback callback);
}
