/*
 * Extends the generic data1/data2/data3 row with a job title in data4, carried through cursor
 * reading, JSON, ContentValues and the key string; each override calls the DataRow version first
 * and then adds the title.
 */
package com.daldato.sync.contact;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A company (data1) and job title (data4) of a RawContact (mimetype organization).
 */
public class Organization extends DataRow {
    String title;

    public Organization() {
        super("vnd.android.cursor.item/organization", "company");
    }

    @Override
    public boolean readCursor(Cursor cursor) {
        title = cursor.getString(cursor.getColumnIndex("data4"));
        // The base read sits left of the ||, so it always runs and fills value, type and label.
        // The row is kept when either the company or the title is present, so a title with no
        // company still survives.
        return super.readCursor(cursor) || title != null;
    }

    @Override
    public void fromJson(JSONObject jo) throws JSONException {
        super.fromJson(jo);
        title = jo.optString("title", null);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson().put("title", title);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("data4", title);
        return values;
    }

    @Override
    public void appendTo(StringBuilder sb) {
        super.appendTo(sb);
        // The title comes after value, type and label, so it ends the key text.
        sb.append(title);
    }
}
