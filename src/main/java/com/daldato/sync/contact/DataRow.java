package com.daldato.sync.contact;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One multi-valued data row of a RawContact (address, email, group, relation, website,
 * company): the value in data1, its type in data2 and a custom label in data3. In JSON the value
 * goes under the key each part names, the others under "type" and "label".
 */
class DataRow {
    final String mimeType;
    final String valueKey;

    String value;
    int type;
    String label;

    DataRow(String mimeType, String valueKey) {
        this.mimeType = mimeType;
        this.valueKey = valueKey;
    }

    /**
     * A row without a value is dropped.
     */
    public boolean readCursor(Cursor cursor) {
        value = cursor.getString(cursor.getColumnIndex("data1"));
        type = cursor.getInt(cursor.getColumnIndex("data2"));
        label = cursor.getString(cursor.getColumnIndex("data3"));
        return value != null;
    }

    public void fromJson(JSONObject jo) throws JSONException {
        value = jo.optString(valueKey, null);
        type = jo.optInt("type");
        label = jo.optString("label", null);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(valueKey, value);
        jo.put("type", type);
        jo.put("label", label);
        return jo;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mimetype", mimeType);
        values.put("data1", value);
        values.put("data2", type);
        values.put("data3", label);
        return values;
    }

    public void appendTo(StringBuilder sb) {
        sb.append(value).append(type).append(label);
    }
}
