package com.daldato.iap;

import org.json.JSONObject;

/**
 * Receives the criteria collected from the enabled channels, keyed by channel name.
 */
public interface CriteriaListener {
    void onCriteria(JSONObject criteria);
}
