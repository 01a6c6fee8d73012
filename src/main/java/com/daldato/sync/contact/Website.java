package com.daldato.sync.contact;

/**
 * A website of a RawContact (mimetype website).
 */
public class Website extends DataRow {
    public Website() {
        super("vnd.android.cursor.item/website", "url");
    }
}
