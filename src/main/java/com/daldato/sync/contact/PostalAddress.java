package com.daldato.sync.contact;

/**
 * A postal address of a RawContact (mimetype postal-address_v2).
 */
public class PostalAddress extends DataRow {
    public PostalAddress() {
        super("vnd.android.cursor.item/postal-address_v2", "address");
    }
}
