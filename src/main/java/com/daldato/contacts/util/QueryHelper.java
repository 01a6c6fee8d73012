/*
 * Runs a ContentResolver query and turns an SQLiteException from the provider into a logged error
 * and a null result, so callers check for null instead of catching.
 */
package com.daldato.contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

/**
 * A provider query that gives null instead of throwing when the provider's database fails.
 */
public class QueryHelper {

    public static Cursor query(Context context, ContentResolver resolver, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLiteException e) {
            Log.e("QueryHelper", "query " + uri + " failed", e);
            // Callers get null here and also when the resolver itself returns null, so one null
            // check covers both.
            return null;
        }
    }
}
