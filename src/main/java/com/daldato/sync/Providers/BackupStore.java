/*
 * Gives content-provider style query, insert and delete access to the backup table in the shared
 * sync database. A lazily created singleton wraps the SyncDatabaseHelper instance. URI_MATCHER
 * maps a backup URI either to the whole table or to one row by numeric id, and that match decides
 * whether an _id condition is added. Inserts return a row URI built on BACKUP_URI.
 */
package com.daldato.sync.Providers;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.daldato.sync.Providers.contract.BackupContract;
import com.daldato.sync.util.SelectionUtils;

public class BackupStore implements BackupContract {
    private static BackupStore instance;
    private SQLiteOpenHelper dbHelper;

    /**
     * The context from the first call is kept for the instance's lifetime, and later contexts are
     * ignored.
     */
    public static BackupStore getInstance(Context context){
        if(null == instance){
            instance = new BackupStore(context);
        }

        return instance;
    }

    private BackupStore(Context context) {
        // A null context leaves dbHelper null, and because the instance is cached, the helper is
        // never built afterwards.
        if(null != context){
            dbHelper = SyncDatabaseHelper.getInstance(context);
        }
    }


    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Match code 0 selects the table as a whole and code 1 a single row; "#" matches only a
        // numeric segment.
        URI_MATCHER.addURI(BACKUP_AUTHORITY, "/", 0);
        URI_MATCHER.addURI(BACKUP_AUTHORITY, "/#", 1);
    }

    /**
     * get all the backup record list;
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(SyncDatabaseHelper.TABLE_BACKUP);

        Cursor c = null;

        int match = URI_MATCHER.match(uri);
        switch (match) {
            case 1:
                // The id is pasted into the SQL text, which relies on "#" having matched digits
                // only; a URI ending in /7 gives "( _id = 7)".
                qb.appendWhere("( " + BaseColumns._ID + " = " + uri.getPathSegments().get(0) + ")");
                break;
        }

        // A URI that matches neither code skips the query and returns null.
        switch (match) {
            case 0:
            case 1:
                String order;
                if (TextUtils.isEmpty(sortOrder)) {
                    // With no sort order given, rows come back by bc, largest first.
                    order = "bc DESC";
                } else {
                    order = sortOrder;
                }
                c = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, order);
                break;
        }
        return c;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = URI_MATCHER.match(uri);
        switch (match) {
            // The match result is not checked here, so every URI inserts into the same table.
            default:
                if (initialValues == null) {
                    return null;
                }

                if (!initialValues.containsKey("an")){

                }

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // SQLiteDatabase.insert returns -1 when the row cannot be written, and that case
                // returns null below.
                long slotID = db.insert(SyncDatabaseHelper.TABLE_BACKUP, null, initialValues);

                if (slotID < 0) {
                    return null;
                }

                // Row 12 yields BACKUP_URI with "/12" appended, the same shape that match code 1
                // accepts.
                Uri resultURI = BACKUP_URI.buildUpon().appendPath(String.valueOf(slotID)).build();

                notifyChange(uri);
                return resultURI;
        }
    }


    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int count = 0;
        switch (match) {
            case 0:
                selection = selection;
                break;

            case 1:
                String id = uri.getPathSegments().get(0);
                // Integer.valueOf throws NumberFormatException on a non-numeric id before any SQL
                // is built. The id test is joined with the caller's selection through
                // SelectionUtils.
                selection = SelectionUtils.combineSelections(" " + BaseColumns._ID + "=" + Integer.valueOf(id), selection);
                break;

            default:
                // Unmatched URIs delete nothing and return 0.
                return count;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        count = db.delete(SyncDatabaseHelper.TABLE_BACKUP, selection, selectionArgs);
        // Only a delete that removed rows triggers the change notification.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
    }


}
