/*
 * Receives a reported key and maps it to a contact id through the shared id map. It then imports
 * the contact at that id under the sub-contacts URI, using the tag-and-number projection.
 */
package com.daldato.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.daldato.contacts.util.ReportListener;

import java.util.HashMap;

final class ContactIdLookupListener implements ReportListener {
    final HashMap idMap;
    final Context context;

    ContactIdLookupListener(HashMap idMap, Context context) {
        this.idMap = idMap;
        this.context = context;
    }

    @Override
    public void report(String date) {
        // A key missing from the map gives null here, and unboxing it throws.
        int contactId = ((Integer) idMap.get(date)).intValue();
        Uri contactUri = ContentUris.withAppendedId(SimContactImporter.subContactsUri,
                contactId);
        SimContactImporter.importFromUri(context,
                contactUri, SimContactImporter.tagNumberProjection);
    }
}
