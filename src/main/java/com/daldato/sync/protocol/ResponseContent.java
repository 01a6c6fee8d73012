/*
 * Parses the "content" object of a server reply into public fields, and the mode code decides
 * which keys are read. Mode 100 reads backup fields and a slots array, and mode 101 reads per-type
 * counts. Modes 20 and 21 hand the whole object to ServerInfo. Any other mode reads version
 * numbers, per-record sync results, a datas array, an optional record count and a paging token.
 * getRecord and the typed getters then turn entries of the stored array into model objects.
 */
package com.daldato.sync.protocol;

import android.util.Log;

import com.daldato.sync.contact.RawContact;
import com.daldato.sync.model.CallLogRecord;
import com.daldato.sync.model.SmsRecord;
import com.daldato.sync.model.SyncDeviceInfo;
import com.daldato.sync.model.SyncItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper of Content
 */
public class ResponseContent {
    /**
     * Kept so that getRecord can choose the model type long after construction.
     */
    private int mode;
    /**
     * Holds "slots" in mode 100 or "datas" in the default branch, and is otherwise null. Since the
     * index getters catch only JSONException, a null array makes them throw NullPointerException.
     */
    private JSONArray slots;
    /**
     * Length of that array, or 0 when the reply carried none.
     */
    public int slotCount;

    /**
     * -1 marks a value the reply did not carry.
     */
    public int bakId = -1;
    public int type = -1;
    public int receivedCount = -1;
    public String nextPageNum = null;
    public int contactCount = -1;
    public int smsCount = -1;
    public int callLogCount = -1;
    public int slotId = -1;
    public String pageToken = "";

    /**
     * Unlike the fields above, these two stay 0, not -1, when their key is absent.
     */
    public int toVer;
    public int ver;

    /**
     * Number of records the server holds for a type (getversion.json without needInfo).
     */
    public int totalCount = -1;

    public ServerInfo changes;

    public SyncResult[] syncResults;
    private RecordCount info;

    /*
     * Create new responseContent to parse json jsonObject data
     */
    public ResponseContent(JSONObject jsonObject, int mode) {
        this.mode = mode;
        // In mode 100 a JSONException, such as a key present with the wrong type, is swallowed.
        // Fields read before it keep their values, and the rest keep their defaults.
        if (100 == mode) {

            try {

                if (jsonObject.has("bakId")) {
                    bakId = jsonObject.getInt("bakId");
                }

                if (jsonObject.has("type")) {
                    type = jsonObject.getInt("type");
                }

                if (jsonObject.has("receivedCount")) {
                    receivedCount = jsonObject.getInt("receivedCount");
                }

                if (jsonObject.has("slotId")) {
                    slotId = jsonObject.getInt("slotId");

                }

                if (jsonObject.has("slots")) {
                    slots = jsonObject.getJSONArray("slots");
                    slotCount = slots.length();
                }

           } catch (JSONException e) {
           }
          
        } else if (101 == mode) {

            try {

                // Mode 101 keys are upper-case type names, and a missing key leaves its count at
                // -1.
                if (jsonObject.has("CONTACT")) {
                    contactCount = jsonObject.getInt("CONTACT");
                }

                if (jsonObject.has("SMS")) {
                    smsCount = jsonObject.getInt("SMS");
                }

                if (jsonObject.has("CALLLOG")) {
                    callLogCount = jsonObject.getInt("CALLLOG");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        } else if (20 == mode || 21 == mode) {

            // Mode 20 yields boolean switches and mode 21 string settings in changes; the other
            // fields keep their defaults.
            changes = new ServerInfo(jsonObject, mode);
        } else {
            // Default branch for every mode other than 100, 101, 20 and 21, including the 0, 1 and
            // 2 that getRecord maps.
            try {

                if (jsonObject.has("to_ver")) {
                    toVer = jsonObject.getInt("to_ver");
                }

                if (jsonObject.has("ver")) {
                    ver = jsonObject.getInt("ver");
                }

                if (jsonObject.has("totalCount")) {
                    totalCount = jsonObject.getInt("totalCount");
                }

                if (jsonObject.has("sync_res")) {
                    JSONArray jsonsyncRes = jsonObject.getJSONArray("sync_res");
                    int length = jsonsyncRes.length();

                    // One SyncResult per entry, each pointing back to this content. A missing key
                    // leaves that result's default: lid -1, sid null, op 0, result false.
                    syncResults = new SyncResult[length];

                    for (int i = 0; i < length; i++) {
                        JSONObject jsonSync = jsonsyncRes.getJSONObject(i);
                        syncResults[i] = new SyncResult(this);

                        if (jsonSync.has("lid")) {
                            syncResults[i].lid = jsonSync.getLong("lid");
                        }

                        // The server's "id" is stored as text in sid, next to the numeric local
                        // id.
                        if (jsonSync.has("id")) {
                            syncResults[i].sid = jsonSync.getString("id");
                        }

                        if (jsonSync.has("op")) {
                            syncResults[i].op = jsonSync.getInt("op");
                        }

                        if (jsonSync.has("result")) {
                            syncResults[i].result = jsonSync.getBoolean("result");
                        }
                    }
                }

                if (jsonObject.has("datas")) {

                    // Fills the same slots field as mode 100, so the index getters work on either
                    // array.
                    slots = jsonObject.getJSONArray("datas");
                    slotCount = slots.length();
                }

                // Check whether record info is present in the response
                if (!jsonObject.has("info")) {
                    info = null;
                } else {
                    JSONObject jsonServerInfo = jsonObject.getJSONObject("info");
                    // If "info" lacks totalRecNum, the count becomes -1.
                    info = new RecordCount(jsonServerInfo);
                }

                if (jsonObject.has("nextPageNum")) {
                    nextPageNum = jsonObject.getString("nextPageNum");
                } else {
                    nextPageNum = null;
                }
            } catch (JSONException e) {
                // An exception ends parsing early. After a malformed sync_res entry, later array
                // slots stay null, and datas, info and nextPageNum stay unread.
                Log.e("ResponseContent", e.toString());
            }
        }
    }

    /**
     * Mode 0 gives a contact, 1 a call log and 2 an SMS. Other modes return null, so notes have to
     * go through getNote.
     */
    public SyncItem getRecord(int i) {
        SyncItem si = null;

        switch (mode) {
            case 0:
                si = getContact(i);
                break;
            case 1:
                si = getCallLog(i);
                break;
            case 2:
                si = getSms(i);
                break;

            default:
                break;
        }

        return si;
    }

    public JSONObject getJsonObject(int i) {
        JSONObject jo = null;

        // A bad index or a non-object entry logs the error and returns null.
        try {
            jo = slots.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    public RawContact getContact(int i) {
        RawContact c = null;

        try {
            // If the entry cannot be fetched, null is returned; an exception from fromJson after
            // the object is made returns that object.
            JSONObject jo = slots.getJSONObject(i);
            c = new RawContact();
            c.fromJson(jo);
        } catch (JSONException e) {
            Log.w("ResponseContent", e);
        }

        return c;
    }

    public SmsRecord getSms(int i) {
        SmsRecord c = null;

        try {
            JSONObject jo = slots.getJSONObject(i);
            c = new SmsRecord();
            c.fromJson(jo);
        } catch (JSONException e) {
            Log.w("ResponseContent", e);
        }

        return c;
    }

    public CallLogRecord getCallLog(int i) {
        CallLogRecord c = null;

        try {
            JSONObject jo = slots.getJSONObject(i);
            c = new CallLogRecord();
            c.fromJson(jo);
        } catch (JSONException e) {
            Log.w("ResponseContent", e);
        }

        return c;
    }

    public SyncDeviceInfo getNote(int i) {
        SyncDeviceInfo c = null;

        try {
            JSONObject jo = slots.getJSONObject(i);
            c = new SyncDeviceInfo();
            c.fromJson(jo);
        } catch (JSONException e) {
            // A failure anywhere, fromJson included, returns null here.
            c = null;
        }

        return c;
    }

    /**
     * Null when the reply had no "info" or the mode did not use the default branch.
     */
    public RecordCount getRecordCount() {
        return info;
    }

}
