package com.daldato.sync.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * resp info
 */
public class RecordCount {
    private int totalRecNum;

    /*
     * Create new record count from the json info data
     * 
     * @param jsonRecordCount
     * @throws JSONException
     */
    public RecordCount(JSONObject jsonRecordCount) throws JSONException {
        if (jsonRecordCount.has("totalRecNum")) {
            totalRecNum = jsonRecordCount.getInt("totalRecNum");
        } else {
            totalRecNum = -1;
        }
    }

    public int getTotalRecNum() {
        return totalRecNum;
    }
}
