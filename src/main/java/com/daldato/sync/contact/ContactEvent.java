package com.daldato.sync.contact;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * The birthday event (type 3) of a RawContact (mimetype contact_event, value in data1). In JSON
 * it is the contact's own "birthday" key.
 */
public class ContactEvent {
    String date;

    public ContactEvent() {
    }

    public ContactEvent(String birthday) {
        date = birthday;
    }

    public boolean readCursor(Cursor cursor) {
        date = cursor.getString(cursor.getColumnIndex("data1"));
        return date != null && cursor.getInt(cursor.getColumnIndex("data2")) == 3;
    }

    /**
     * Reads "birthday" from the whole contact object.
     */
    public void fromJson(JSONObject contact) {
        date = contact.optString("birthday", null);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mimetype", "vnd.android.cursor.item/contact_event");
        values.put("data1", date);
        values.put("data2", 3);
        return values;
    }
}
