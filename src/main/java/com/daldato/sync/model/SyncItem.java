/*
 * Common view of a synced record: its server id and its JSON payload.
 */
package com.daldato.sync.model;

import org.json.JSONObject;

public interface SyncItem {
    public String getRemoteId();

    public JSONObject toJson();
}
