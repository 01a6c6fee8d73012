/*
 * Specializes ApiResponse for backup replies by reading the numeric "bakId" from the content
 * object.
 */
package com.daldato.contacts.sync;

public class BackupResponse extends ApiResponse {
    protected BackupResponse(JsonObjectWrapper json) {
        super(json);
    }

    public static BackupResponse parseBackup(String jsonString) {
        JsonObjectWrapper obj = JsonObjectWrapper.parse(jsonString);
        return obj != null ? new BackupResponse(obj) : null;
    }

    /**
     * Returns -1 when the reply is not ok, when the content is neither a JSON object nor JSON text
     * for one, or when bakId is missing or not numeric.
     */
    public long getBakId() {
        if (!isOk()) {
            return -1L;
        }

        Object content = getContent();
        JsonObjectWrapper obj = JsonObjectWrapper.fromAny(content);

        return obj == null ? -1L : obj.getLong("bakId", -1L);
    }
}
