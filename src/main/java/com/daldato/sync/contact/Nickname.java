package com.daldato.sync.contact;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * The nickname of a RawContact (mimetype nickname, value in data1).
 * In JSON it is the contact's own "nickname" key.
 */
public class Nickname {
    String name;

    public boolean readCursor(Cursor cursor) {
        name = cursor.getString(cursor.getColumnIndex("data1"));
        return name != null;
    }

    /**
     * Reads "nickname" from the whole contact object.
     */
    public void fromJson(JSONObject contact) {
        name = contact.optString("nickname", null);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mimetype", "vnd.android.cursor.item/nickname");
        values.put("data1", name);
        return values;
    }
}
