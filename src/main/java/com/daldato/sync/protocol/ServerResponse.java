/*
 * Parses a raw JSON reply into a ResultInfo taken from "result_info" and a ResponseContent taken
 * from "content", whose parse mode is the type argument. A null input or a parse failure leaves
 * both null. getStatusCode folds the status into an int: 0 for ok, -2 for deny with errcode 561,
 * -3 for retry, -1 when there is no status, and -9999 for anything else.
 */
package com.daldato.sync.protocol;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base on JSON Response
 */
public class ServerResponse {
    public ResultInfo resultInfo;
    private ResponseContent content;

    /*
     * Parses the raw JSON response; type selects how the content is parsed.
     */
    public ServerResponse(String rawResponse, int type) {
        // A null input leaves both fields null, so getStatusCode returns -1 and getContent returns
        // null.
        if (rawResponse == null) {
            resultInfo = null;
            content = null;
        } else {
            try {
                // buiding JSONObject
                JSONObject jsonResponse = new JSONObject(rawResponse);
                // result info here
                if (!jsonResponse.has("result_info")) {
                    resultInfo = null;
                } else {
                    JSONObject jsonResultPerson = jsonResponse.getJSONObject("result_info");
                    // parse ResultInfo
                    resultInfo = new ResultInfo();
                    if (jsonResultPerson.has("status")) {
                        // Each field is optional, and getString turns a numeric value into its
                        // text form.
                        resultInfo.status = jsonResultPerson.getString("status");
                    }
                    if (jsonResultPerson.has("errcode")) {
                        resultInfo.errcode = jsonResultPerson.getString("errcode");
                    }
                    if (jsonResultPerson.has("message")) {
                        resultInfo.message = jsonResultPerson.getString("message");
                    }
                    if (jsonResultPerson.has("desc")) {
                        resultInfo.desc = jsonResultPerson.getString("desc");
                    }
                }
                // content
                if (!jsonResponse.has("content")) {
                    content = null;
                } else {
                    JSONObject jsonContent = jsonResponse.getJSONObject("content");
                    // content
                    content = new ResponseContent(jsonContent, type);
                }
            } catch (JSONException e) {
                // A parse error also discards a resultInfo already built, so a reply with a valid
                // result_info but a non-object "content" reports -1.
                resultInfo = null;
                content = null;
                Log.e("PIMResponse", e.toString());
            }
        }
    }

    public int getStatusCode() {
        // error in result info
        if (resultInfo == null || resultInfo.status == null) {
            return -1;
        }
        if ("ok".equals(resultInfo.status)) {
            // success
            return 0;
        } else if ("deny".equals(resultInfo.status)) {
            // Compared as text; an errcode sent as the number 561 still reads as "561".
            if ("561".equals(resultInfo.errcode)) {
                return -2;
            }
            // error
            return -9999;
        } else if("retry".equals(resultInfo.status)){
            return -3;
        }

        // An unknown status such as "fail" maps to -9999, the same as a plain deny.
        return -9999;
    }

    public ResponseContent getContent() {
        return content;
    }

    /**
     * After this, getStatusCode returns -1 and getContent returns null.
     */
    public void clear() {
        resultInfo = null;
        content = null;
    }
}
