/*
 * Holds one call-log entry and converts it between three forms: a row read from the call-log
 * provider, a JSON object for the sync server, and an insert operation for the call log. Reading a
 * provider row fills only the call fields. fromJson also fills the server-side remoteId, store and
 * sim. insertCallLog builds an insert from the fields and passes it, with remoteId, to
 * BackupManager3. toJson and getRemoteId let the record be handled as a SyncItem.
 */
package com.daldato.sync.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.util.Log;

import com.daldato.sync.backup.BackupManager3;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogRecord implements SyncItem {
    /**
     * Local provider row id. It is sent as "lid", because an incoming "id" key carries the server
     * identifier into remoteId instead.
     */
    public long id;

    public long date;

    public long duration;

    public int numberType;

    public int type;

    public String name;

    public String numberLabel;

    public String number;

    /**
     * Set only by fromJson and reset by clear. toJsonObject ignores it and always writes store as
     * 0.
     */
    public int store;

    /**
     * Server identifier taken from the JSON "id" key. toJsonObject never writes it, but
     * insertCallLog passes it along with the insert operation.
     */
    public String remoteId;

    /**
     * Not read from the cursor. It comes only from JSON and is written back to JSON only when
     * non-null.
     */
    public String sim;

    /**
     * Reads the row at the cursor's current position. The cursor must sit on a row and contain
     * every Calls column used here, because the column indexes are not checked before use.
     */
    public CallLogRecord(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex(Calls._ID));
        this.date = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
        this.duration = cursor.getLong(cursor.getColumnIndex(Calls.DURATION));
        this.numberType = cursor.getInt(cursor
                .getColumnIndex(Calls.CACHED_NUMBER_TYPE));
        this.type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
        this.name = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));
        this.numberLabel = cursor.getString(cursor
                .getColumnIndex(Calls.CACHED_NUMBER_LABEL));
        this.number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
    }

    public CallLogRecord() {
    }

    /**
     * Builds the server payload from the local fields. If any put throws JSONException, the error
     * is logged and null is returned, so callers must handle a null result.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("lid", id);
            json.put("store", 0);
            json.put("date", date);
            json.put("duration", duration);
            json.put("numbertype", numberType);
            json.put("type", type);
            json.put("name", name);
            json.put("numberlabel", numberLabel);
            json.put("number", number);

            if (sim != null) {
                json.put("sim", sim);
            }

        } catch (JSONException e) {
            Log.e("CallLogInfo", e.toString());
            json = null;
        }

        return json;
    }

    /**
     * Overwrites only the fields whose keys are present, so absent keys keep their current values.
     * A key holding an incompatible value throws JSONException, and any fields assigned before it
     * stay changed.
     */
    public void fromJson(JSONObject json) throws JSONException {
        if (json.has("lid")) {
            this.id = json.getLong("lid");
        }

        if (json.has("date")) {
            this.date = json.getLong("date");
        }

        if (json.has("duration")) {
            this.duration = json.getLong("duration");
        }

        if (json.has("numbertype")) {
            this.numberType = json.getInt("numbertype");
        }

        if (json.has("type")) {
            this.type = json.getInt("type");
        }

        if (json.has("name")) {
            this.name = json.getString("name");
        }

        if (json.has("numberlabel")) {
            this.numberLabel = json.getString("numberlabel");
        }

        if (json.has("number")) {
            this.number = json.getString("number");
        }

        if (json.has("id")) {
            this.remoteId = json.getString("id");
        }

        if (json.has("store")) {
            this.store = json.getInt("store");
        }

        if (json.has("sim")) {
            this.sim = json.getString("sim");
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(number).append(" ").append(date).append(" ")
                .append(duration).append(" ").append(numberLabel).append(" ")
                .append(numberType).append(" ").append(type).append(" ")
                .append(sim);

        return builder.toString();
    }

    public int insertCallLog(Context cxt) {
        if (number == null || date < 0 || duration < 0) {

        }

        // The local id is left out of the values, so the provider assigns a new row id on insert.
        ContentProviderOperation.Builder insertBuilder = ContentProviderOperation
                .newInsert(Calls.CONTENT_URI);

        ContentValues values = new ContentValues();
        values.put(Calls.DATE, date);
        values.put(Calls.DURATION, duration);
        values.put(Calls.CACHED_NUMBER_TYPE, numberType);
        values.put(Calls.TYPE, type);
        values.put(Calls.CACHED_NAME, name);
        values.put(Calls.CACHED_NUMBER_LABEL, numberLabel);
        values.put(Calls.NUMBER, number);
        insertBuilder.withValues(values);

        ContentProviderOperation operation = insertBuilder.build();

        // The operation is not applied here; it is handed to BackupManager3 with remoteId and a
        // null second argument. The method then returns 0 whatever that call does.
        BackupManager3.getInstance(cxt).addCallLogOperation(operation, null,
                remoteId);

        return 0;
    }

	@Override
	public String getRemoteId() {
		return remoteId;
	}

	@Override
	public JSONObject toJson() {
		return toJsonObject();
	}

	/**
	 * Drops the server-side state that fromJson sets and keeps the call fields.
	 */
	public void clear() {
		store = 0;
		remoteId = null;
	}
}
