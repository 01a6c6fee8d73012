/*
 * Wraps a parsed version reply and extracts the target sync version and the total contact count.
 * It returns null when the reply is not ok or has no content object.
 */
package com.daldato.contacts.sync;

class SyncVersionResponse extends ApiResponse {

    protected SyncVersionResponse(JsonObjectWrapper json) {
        super(json);
    }

    public static SyncVersionResponse parseVersion(String json) {
        JsonObjectWrapper jsonObject = JsonObjectWrapper.parse(json);
        if (jsonObject != null) {
            return new SyncVersionResponse(jsonObject);
        }
        return null;
    }

    public SyncVersionInfo getVersionInfo() {
        if (!this.isOk()) {
            return null;
        }

        JsonObjectWrapper jsonObject = JsonObjectWrapper.fromAny(this.getContent());
        if (jsonObject == null) {
            return null;
        }

        // A missing to_ver reads as -2, and a missing info or totalRecNum reads as -1, so absent
        // fields stay distinct from real zeros.
        long syncVersion = jsonObject.getLong("to_ver", -2L);
        JsonObjectWrapper info = JsonObjectWrapper.fromAny(jsonObject.get("info"));
        int contactsCount = -1;
        if (info != null) {
            contactsCount = info.getInt("totalRecNum", -1);
        }
        return new SyncVersionInfo(syncVersion, contactsCount);
    }
}
