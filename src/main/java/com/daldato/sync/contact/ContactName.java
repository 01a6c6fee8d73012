/*
 * Holds one contact's structured name and moves it between three forms: a contacts-provider cursor
 * row, ContentValues for writing a StructuredName data row, and a JSON object. Cursor loading
 * fills every field and the row id. JSON loading reads only the first, last, middle and display
 * names, so the prefix, suffix and phonetic fields travel only through the provider.
 */
package com.daldato.sync.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact name. It maps to the NAME table.
 */
public class ContactName {
    String firstName;
    String lastName;
    String middleName;

    public String displayName;

    String namePrefix;
    String nameSuffix;
    String phoneticFirstName;
    String phoneticMiddleName;
    String phoneticLastName;

    /**
     * Data._ID of the row this name was read from; only loadFromCursor sets it.
     */
    long rowId;

    /**
     * Joins four names with no separator, and a null field appends the text "null": a first name
     * "Ann" with only a display name "Ann" gives "AnnnullnullAnn".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("");
        builder.append(firstName).append(lastName).append(middleName).append(displayName);
        return builder.toString();
    }

    /**
     * Always sets the StructuredName MIME type. Each name column is added only when its field is
     * non-null, so missing parts are left out rather than written as null. lastName maps to
     * FAMILY_NAME and firstName to GIVEN_NAME.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        String mimeType = StructuredName.CONTENT_ITEM_TYPE;
        values.put(Data.MIMETYPE, mimeType);

        if (lastName != null) {
            values.put(StructuredName.FAMILY_NAME, lastName);
        }

        if (firstName != null) {
            values.put(StructuredName.GIVEN_NAME, firstName);
        }

        if (middleName != null) {
            values.put(StructuredName.MIDDLE_NAME, middleName);
        }

        if (displayName != null) {
            values.put(StructuredName.DISPLAY_NAME, displayName);
        }

        if (namePrefix != null) {
            values.put(StructuredName.PREFIX, namePrefix);
        }

        if (nameSuffix != null) {
            values.put(StructuredName.SUFFIX, nameSuffix);
        }

        if (phoneticLastName != null) {
            values.put(StructuredName.PHONETIC_FAMILY_NAME, phoneticLastName);
        }

        if (phoneticFirstName != null) {
            values.put(StructuredName.PHONETIC_GIVEN_NAME, phoneticFirstName);
        }

        if (phoneticMiddleName != null) {
            values.put(StructuredName.PHONETIC_MIDDLE_NAME, phoneticMiddleName);
        }

        return values.size() > 0 ? values : null;
    }

    /**
     * Overwrites every field from the current row, nulls included, and always returns true; the
     * cursor must already be positioned on a row.
     */
    public boolean loadFromCursor(Cursor cursor) {
        lastName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
        firstName = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
        middleName = cursor.getString(cursor.getColumnIndex(StructuredName.MIDDLE_NAME));
        displayName = cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
        namePrefix = cursor.getString(cursor.getColumnIndex(StructuredName.PREFIX));
        nameSuffix = cursor.getString(cursor.getColumnIndex(StructuredName.SUFFIX));
        phoneticLastName = cursor.getString(cursor
                .getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
        phoneticFirstName = cursor.getString(cursor
                .getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
        phoneticMiddleName = cursor.getString(cursor
                .getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));

        rowId = cursor.getLong(cursor.getColumnIndex(Data._ID));

        return true;
    }

    /**
     * Only keys that are present are read, so a missing key keeps the field's current value.
     */
    public void loadFromJson(JSONObject data) throws JSONException {
        if (data.has("firstName")) {
            firstName = data.getString("firstName");
        }
        if (data.has("lastName")) {
            lastName = data.getString("lastName");
        }
        if (data.has("middleName")) {
            middleName = data.getString("middleName");
        }
        if (data.has("displayName")) {
            displayName = data.getString("displayName");
        }
    }
}
