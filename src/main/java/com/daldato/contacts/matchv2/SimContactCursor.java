/*
 * Builds an in-memory list of contacts from a plugin content provider, one row per contact across
 * all cards, and serves the list through four named columns. The constructor runs every query up
 * front, and each card's sub value selects that card's contacts. Row ids count from 1 across all
 * cards in query order. A failure in either query is printed and skipped, and the rows read so far
 * are kept.
 */
package com.daldato.contacts.matchv2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.daldato.contacts.util.PluginChecker;

import java.util.ArrayList;

public class SimContactCursor extends MappedCursor {
    private static final StringIntMap columnMap = new StringIntMap();


    static {
        columnMap.putValue("_id", 0);
        columnMap.putValue("name", 1);
        columnMap.putValue("number", 2);
        columnMap.putValue("card_Id", 3);
    }


    /**
     * Filled only in the constructor; getCount and getValue read it by position.
     */
    private ArrayList contacts = new ArrayList();

    /**
     * With the plugin enabled, queries the cards and then each card's contacts by its "sub" value.
     * Without the plugin there are no card contacts, so the cursor is empty.
     */
    public SimContactCursor(Context context, String[] columSelectKeys) {
        super(columSelectKeys);
        if (PluginChecker.isPluginEnabled(context)) {
            Cursor cur = null;

            try {
                cur =
                        context.getContentResolver().query(
                                Uri.parse("content://com.dianxin.plugin.contacts/cards"), null, null,
                                null, null);
                // A running row id shared by all cards, so ids stay unique; the first contact gets
                // 1.
                int i = 1;

                if (cur != null && cur.moveToFirst()) {
                    while (!cur.isAfterLast()) {
                        int subId =
                                cur.getInt(cur.getColumnIndex("sub"));
                        Cursor contactCur = null;

                        // A failure while reading one card's contacts is caught here, so the outer
                        // loop still moves on to the next card.
                        try {
                            contactCur =
                                    context.getContentResolver().query(ContentUris
                                            .withAppendedId(Uri
                                                    .parse("content://com.dianxin.plugin.contacts/contacts/sub"),
                                                    subId), null, null, null, null);
                            if (contactCur != null && contactCur.moveToFirst()) {
                                while (!contactCur.isAfterLast()) {
                                    String tag =
                                            contactCur.getString(contactCur.getColumnIndex("tag"));
                                    String number =
                                            contactCur.getString(contactCur
                                                    .getColumnIndex("number"));

                                    contacts.add(new SimContactRow(i, tag, number, subId));
                                    i++;
                                    contactCur.moveToNext();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (contactCur != null) {
                                contactCur.close();
                            }
                        }
                        cur.moveToNext();
                    }
                }
            } catch (Exception e) {
                // An error in the card query drops the remaining cards but keeps the contacts
                // already collected.
                e.printStackTrace();
            } finally {
                // Both cursors are closed in finally blocks, whether or not a query fails.
                if (cur != null) {
                    cur.close();
                }
            }
        }
    }


    @Override
    protected Object getValue(String columnName) {
        // Unknown names map to -1 and yield null. The key "card_Id" is matched exactly as written
        // and returns the card's sub value.
        int id = columnMap.getValue(columnName);

        switch (id) {
            case -1:
                return null;
            case 0:
                return ((SimContactRow) contacts.get(mPos)).index;

            case 1:
                return ((SimContactRow) contacts.get(mPos)).name;

            case 2:
                return ((SimContactRow) contacts.get(mPos)).number;

            case 3:
                return ((SimContactRow) contacts.get(mPos)).subId;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return contacts.size();
    }
}
