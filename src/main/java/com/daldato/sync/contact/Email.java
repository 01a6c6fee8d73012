package com.daldato.sync.contact;

/**
 * An email address of a RawContact (mimetype email_v2).
 */
public class Email extends DataRow {
    public Email() {
        super("vnd.android.cursor.item/email_v2", "email");
    }
}
