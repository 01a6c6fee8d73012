/*
 * Reads, counts, deletes and inserts rows in the contacts, call log and SMS content providers for
 * backup and restore. One instance is shared through getInstance, and all calls go through the
 * context's ContentResolver. Query methods return open cursors that the caller must close, while
 * count methods close their own. Delete methods pass no selection, so they remove every row at
 * their URI and return how many went.
 */
package com.daldato.sync.backup;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.daldato.contacts.telephony.Sms;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.sync.util.SyncHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * To perform read and write operations on content providers
 */
public class ContactsDataHandler {

    private static ContactsDataHandler sInstance;

    private Context mContext;
    private String mAccountName;


    public ContactsDataHandler(Context context) {
        mContext = context;
        mAccountName = SettingsUtils.getAccountName(mContext);
    }

    /**
     * Keeps the first context passed; later arguments are ignored once the instance exists.
     */
    public static ContactsDataHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactsDataHandler(context);
        }
        return sInstance;
    }

    /**
     * Non-deleted raw contacts with ContactColumns.activeColumns, ordered by ascending _ID; the
     * cursor may be null.
     */
    public Cursor queryRawContacts() {
        Cursor cursor = null;

        String selection = ContactsContract.RawContacts.DELETED + "=0";

        String[] activeColumns = ContactColumns.activeColumns;

        cursor = mContext.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                activeColumns,
                selection,
                null,
                ContactsContract.RawContacts._ID + " ASC");

        return cursor;
    }
    
    public Cursor queryDataOfContact(long contactId) {
        Cursor cursor = null;

        // Matches every Data row of the raw contact with that id, returning all columns.
        String selection = ContactsContract.Data.RAW_CONTACT_ID + "=" + contactId;

        cursor = mContext.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                null,
                selection,
                null,
                null);

        return cursor;
    }

    /**
     * Returns -1 when the provider gives no cursor and 0 when the query throws, so 0 can mean an
     * error as well as no contacts.
     */
    public int countRawContacts() {
        int count = 0;

        try {
            String[] columns = new String[] {
                    ContactsContract.RawContacts._ID
            };

            Cursor cursor = mContext.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    columns,
                    ContactsContract.RawContacts.DELETED + "=0",
                    null,
                    null
            );

            if (cursor == null) {
                count = -1;
            } else {
                count = cursor.getCount();
                cursor.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public int deleteRawContacts() {
        // The sync adapter flag makes the provider remove raw contacts outright instead of only
        // marking them deleted.
        Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
        int count = mContext.getContentResolver().delete(uri, null, null);
        return count;
    }
    
    /**
     * Counts Data rows holding a non-null photo blob, or returns 0 without a cursor.
     */
    public int countPhotos() {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] columns = new String[] {
                Photo.PHOTO
        };
        Cursor query = mContext.getContentResolver().query(uri, columns, Photo.PHOTO + " not null", null, null);

        if (query == null) {
            return 0;
        }
        int count = query.getCount();
        query.close();
        return count;
    }

    /**
     * Reads the whole stream into memory one byte at a time and inserts one photo-mimetype Data
     * row for rawContactId in a single batch. Returns the new row's id parsed from the result URI,
     * or -1 when reading, the batch or parsing fails. An empty stream still inserts a row with
     * zero bytes.
     */
    public long insertPhoto(InputStream in, long rawContactId) {

        Uri uri = ContactsContract.Data.CONTENT_URI;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = null;

        try {
            for (int readByte = -1; (readByte = in.read()) != -1;) {
                out.write(readByte);
            }

            bytes = out.toByteArray();
            out.close();
        } catch(IOException e) {
            e.printStackTrace();
        }

        if (bytes == null) {
            return -1;
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder = null;

        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

        long photoRowId = -1;

        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        ContentValues values = new ContentValues();
        values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        values.put(Photo.RAW_CONTACT_ID, rawContactId);
        values.put(Photo.PHOTO, bytes);
        builder.withValues(values);
        operationList.add(builder.build());



        try {
            ContentProviderResult[] result = mContext.getContentResolver().applyBatch(
                ContactsContract.AUTHORITY, operationList);
            int n = result.length;
            // With one operation there is one result, so the id is that insert's.
            for(int i = 0; i < n; i++) {
                photoRowId = SyncHelper.getIdFromUri(result[i].uri);
            }
        } catch(RemoteException e) {
            Log.e("DBOperationHandler", e.toString());
            return -1;
        } catch(OperationApplicationException e) {
            Log.e("DBOperationHandler", e.toString());
            return -1;
        } catch (NumberFormatException e) {
            Log.e("DBOperationHandler", e.toString());
            return -1;
        } catch (NullPointerException e) {
            Log.e("DBOperationHandler", e.toString());
            return -1;
        }

        return photoRowId;

    }

    /**
     * Queries Sms.CONTENT_URI for rows whose call type column holds the incoming or outgoing
     * value, newest _ID first.
     */
    public Cursor queryCallLogs() {
        Uri uri = Sms.CONTENT_URI;
        Cursor cursor = mContext.getContentResolver().query(uri, null, Calls.TYPE + "=" + Calls.INCOMING_TYPE + " OR " + Calls.TYPE + "=" + Calls.OUTGOING_TYPE, null, Calls._ID + " DESC");
        return cursor;
    }
    
    public int deleteCallLogsByUri() {
        Uri uri = Sms.CONTENT_URI;
        return mContext.getContentResolver().delete(uri, null, null);
    }

    /**
     * Counts the rows queryCallLogs matches, or returns -1 without a cursor.
     */
    public int countCallLogs() {
        int count = 0;

        String[] columns = new String[] {
                "_id"
        };

        Cursor cursor = queryCallLogs();

        if (cursor == null) {
            count = -1;
        } else {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Counts every call log row without a filter, or returns -1 without a cursor.
     */
    public int countCallLogRows() {
        String[] columns = new String[] {
                CallLog.Calls._ID
        };

        Cursor cursor = mContext.getContentResolver().query(
            CallLog.Calls.CONTENT_URI,
            columns,
            null,
            null,
            null);

        int count = 0;

        if (cursor == null) {
            count = -1;
        } else {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    public int deleteCallLogRows() {
        Uri uri = CallLog.Calls.CONTENT_URI;
        return mContext.getContentResolver().delete(uri, null, null);
    }

}
