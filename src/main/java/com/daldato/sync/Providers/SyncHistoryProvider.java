/*
 * Exposes the sync history table read-only through a ContentProvider and offers a static
 * insertHistory helper that writes rows directly. query answers only the exact HISTORY_URI.
 * getType, insert, delete and update return null or 0 without touching the database. The helper
 * sits in a static field so insertHistory can obtain it even when the provider's onCreate has not
 * run.
 */
package com.daldato.sync.Providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.daldato.sync.Providers.contract.HistoryContract;

public class SyncHistoryProvider extends ContentProvider {
    /**
     * Static, so the provider instance and insertHistory share one helper.
     */
    private static SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = SyncDatabaseHelper.getInstance(getContext());
        // Returns true whenever getInstance yields a helper, and the provider loads on that basis.
        return (null != dbHelper);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor c = null;
        // Only an exact match counts, so a URI with an extra path segment or id gets a null
        // cursor.
        if (HistoryContract.HISTORY_URI.equals(uri)) {
            qb.setTables(SyncDatabaseHelper.TABLE_HISTORY);
            String order = sortOrder;
            // Only a null order falls back to "st DESC"; an empty string is passed through as
            // given.
            if (null == sortOrder) {
                order = HistoryContract.DEFAULT_SORT_ORDER;
            }
            c = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, order);
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns null in every case, so callers learn neither the new row id nor whether the insert
     * worked. Other URIs and null values write nothing.
     */
    public static Uri insertHistory(Uri uri, ContentValues contentValues, Context context) {
        if (null == dbHelper) {
            dbHelper = SyncDatabaseHelper.getInstance(context);
        }
        if (null != dbHelper) {
            if (HistoryContract.HISTORY_URI.equals(uri)) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (null != contentValues) {
                    db.insert(SyncDatabaseHelper.TABLE_HISTORY, null, contentValues);
                }
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
