package com.daldato.sync.contact;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * The note of a RawContact (mimetype note, value in data1).
 * In JSON it is the contact's own "note" key.
 */
public class Note {
    String text;

    public boolean readCursor(Cursor cursor) {
        text = cursor.getString(cursor.getColumnIndex("data1"));
        return text != null;
    }

    /**
     * Reads "note" from the whole contact object.
     */
    public void fromJson(JSONObject contact) {
        text = contact.optString("note", null);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mimetype", "vnd.android.cursor.item/note");
        values.put("data1", text);
        return values;
    }
}
