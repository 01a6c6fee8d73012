/*
 * Carries one phone number between a contacts-provider cursor row, ContentValues for a Phone data
 * row, and JSON with the keys type, number, isprimary and data3. toJson writes the same form that
 * loadFromJson reads, so a number survives a JSON round trip.
 */
package com.daldato.sync.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone number. It maps to the PHONE table.
 */
public class PhoneNumber {
    int type;
    public String number;

    String label;

    int isPrimary;

    long rowId;

    /**
     * Returns false as soon as the number is null, leaving the type, label, primary flag and row
     * id from any earlier load.
     */
    public boolean loadFromCursor(Cursor cursor) {
        number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
        if (number == null) {
            return false;
        }

        type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
        label = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
        isPrimary = cursor.getInt(cursor.getColumnIndex(Phone.IS_PRIMARY));
        rowId = cursor.getLong(cursor.getColumnIndex(Data._ID));

        return true;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        String mimeType = Phone.CONTENT_ITEM_TYPE;
        values.put(Data.MIMETYPE, mimeType);
        // The primary flag is written as IS_SUPER_PRIMARY, and number and label are put even when
        // they are null.
        values.put(Data.IS_SUPER_PRIMARY, isPrimary);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, type);
        values.put(Phone.LABEL, label);

        return values;
    }

    /**
     * isprimary is read as a boolean or a number and stored as 1 or 0. The label comes from the
     * "data3" key.
     */
    public void loadFromJson(JSONObject data) throws JSONException {
        if (data.has("type")) {
            type = data.getInt("type");
        }

        if (data.has("number")) {
            number = data.getString("number");
        }

        if (data.has("isprimary")) {
            Object primary = data.get("isprimary");
            if (primary instanceof Number) {
                // Any non-zero number, such as 2, is stored as 1.
                isPrimary = data.getInt("isprimary") != 0 ? 1 : 0;
            } else {
                isPrimary = data.getBoolean("isprimary") ? 1 : 0;
            }
        }

        if (data.has("data3")) {
            label = data.getString("data3");
        }
    }

    /**
     * type and isprimary are always written as integers; number and data3 are written only when
     * non-null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject js = new JSONObject();

        js.put("type", type);

        js.put("isprimary", isPrimary);

        if(number != null){
            js.put("number", number);
        }

        if(label != null){
            js.put("data3", label);
        }
        return js;
    }

    /**
     * Produces the same text as toString, appended to the caller's builder: type 2, number "555",
     * primary 1 and no label give "25551null".
     */
    public void appendTo(StringBuilder builder) {
        builder.append(type).append(number).append(isPrimary).append(label);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("");
        builder.append(type).append(number).append(isPrimary).append(label);
        return builder.toString();
    }

}
