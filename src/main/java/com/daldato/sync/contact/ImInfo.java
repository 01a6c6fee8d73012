/*
 * Holds one instant-messaging data row of a contact and converts it between three forms: a
 * Contacts provider cursor row, ContentValues for an insert, and a JSON object. The cursor and
 * ContentValues paths use the raw columns data1 (account), data5 (protocol) and data6 (label), and
 * ContentValues also writes data2 and data3. The JSON path uses the keys imaccount, type and
 * label, where "type" carries the protocol, not data2. appendTo and toString concatenate account,
 * protocol and label so the owning contact can build its comparison key.
 */
package com.daldato.sync.contact;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Im info for a RawContact:
 * an instant messaging address with its protocol and label.
 * */
public class ImInfo {
    /**
     * Written to data2 by toContentValues; no method here changes it, so every written row carries
     * 1 unless the field is set from within the package.
     */
    int imType = 1;
    String imAccount;
    String label;
    String protocol;
    /**
     * No method in this class assigns it, so toContentValues puts null for data3 unless it is set
     * directly.
     */
    String customProtocol;

    /**
     * The _id of the data row that readCursor read; it is not written to ContentValues or JSON.
     */
    long rowId;

    /**
     * Always returns true, so RawContact.parseRow always adds the object to its ims list.
     */
    public boolean readCursor(Cursor cursor) {
        // The type column is read but not kept.
        cursor.getString(cursor.getColumnIndex("data2"));
        String imAccount = cursor.getString(cursor.getColumnIndex("data1"));
        String myProtocol = cursor.getString(cursor
                .getColumnIndex("data5"));
        String mylabel = cursor.getString(cursor.getColumnIndex("data6"));

        this.imAccount = imAccount;
        this.protocol = myProtocol;
        this.label = mylabel;

        this.rowId = cursor.getLong(cursor.getColumnIndex("_id"));

        return true;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mimetype", "vnd.android.cursor.item/im");
        values.put("data2", imType);
        values.put("data1", imAccount);
        values.put("data5", protocol);
        values.put("data6", label);
        values.put("data3", customProtocol);
        return values;
    }

    /**
     * A key that is absent leaves its field unchanged, so calling this on a populated object
     * merges rather than replaces.
     */
    public void fromJson(JSONObject jo) throws JSONException {
        if (jo.has("imaccount")) {
            this.imAccount = jo.getString("imaccount");
        }
        if (jo.has("label")) {
            this.label = jo.getString("label");
        }

        if (jo.has("type")) {
            this.protocol = jo.getString("type");
        }

    }

    public JSONObject toJson() throws JSONException {
        return buildJson();
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out of the result
     * rather than written as JSON null.
     */
    public JSONObject buildJson() throws JSONException {
        JSONObject jo = new JSONObject();

        jo.put("imaccount", imAccount);
        jo.put("type", protocol);
        jo.put("label", label);
        return jo;
    }

    /**
     * The fields are appended with no separator and null appends as "null", e.g. account "joe",
     * protocol "5", label null gives "joe5null".
     */
    public void appendTo(StringBuilder sb) {
        sb.append(imAccount);
        sb.append(protocol);
        sb.append(label);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("");
        builder.append(imAccount).append(protocol).append(label);
        return builder.toString();
    }
}
