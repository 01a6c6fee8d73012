package com.daldato.contacts.sync;

/**
 * An object that has a JSON form (a JSONObject or JSONArray) to send to the server.
 */
public interface SyncItem {
    Object convertToJson();
}
