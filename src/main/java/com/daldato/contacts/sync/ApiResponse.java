/*
 * Wraps a parsed JSON reply in which a "result_info" object carries a status and an error code and
 * a "content" field holds the payload. parse returns null when the text is null or is not a JSON
 * object.
 */
package com.daldato.contacts.sync;

public class ApiResponse {
    private JsonObjectWrapper json;

    protected ApiResponse(JsonObjectWrapper json) {
        this.json = json;
    }

    public static ApiResponse parse(String jsonString) {
        JsonObjectWrapper obj = JsonObjectWrapper.parse(jsonString);
        return obj != null ? new ApiResponse(obj) : null;
    }

    /**
     * Success needs a result_info object whose status is exactly "ok"; a missing or non-object
     * result_info yields false.
     */
    public boolean isOk() {
        JsonObjectWrapper result_info = JsonObjectWrapper.fromAny(json.get("result_info"));
        return result_info != null && "ok".equals(result_info.get("status"));
    }

    public Object getContent() {
        return json.get("content");
    }

    public boolean isLimitExceeded() {
        JsonObjectWrapper result_info = JsonObjectWrapper.fromAny(json.get("result_info"));
        // Example: {"result_info":{"errcode":561}} gives true, and a missing errcode falls back to
        // -1 and gives false.
        return result_info != null && result_info.getInt("errcode", -1) == 561;
    }
}
