package com.daldato.sync.contact;

/**
 * A related person of a RawContact (mimetype relation).
 */
public class Relation extends DataRow {
    public Relation() {
        super("vnd.android.cursor.item/relation", "name");
    }

    /**
     * RawContact.buildKey() takes the relation's part of the key as a string.
     */
    public String toKeyString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }
}
