/*
 * Builds ContentValues for SMS rows and inserts or updates them through a content resolver. The
 * three insert methods fill the same address, date, read, subject, body, status and thread fields.
 * They differ only in how the SIM is recorded: not at all, through DeviceManager.putSubId, or as a
 * sub_id from SimCardUtils. updateMessageType changes a message's type and read flag and, where
 * supported, its error code. It reports success only when exactly one row changed.
 */
package com.daldato.contacts.telephony;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.Telephony.TextBasedSmsColumns;

import com.daldato.account.sim.DeviceManager;
import com.daldato.contacts.mms.MessageUtils;
import com.daldato.contacts.util.SimCardUtils;

/**
 * Defines the content URI for SMS messages.
 */
public final class Sms implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://sms");

    public static Uri insertSms(ContentResolver resolver, Uri uri, String address, String body,
            String subject, Long date, boolean read, boolean pending, long threadId) {
        ContentValues values = new ContentValues(7);

        values.put("address", address);
        // A null date is left out of the values, so this call writes no date column.
        if (date != null) {
            values.put("date", date);
        }
        values.put("read", read ? 1 : 0);
        values.put("subject", subject);
        values.put("body", body);
        // Pending messages get status 32, and non-pending ones leave status unset.
        if (pending) {
            values.put("status", 32);
        }
        // A thread id of -1 is left out of the values; any other id is written.
        if (threadId != -1L) {
            values.put("thread_id", threadId);
        }

        return resolver.insert(uri, values);
    }


    public static Uri insertSmsForAccount(Context context, Uri uri, String address, String body,
            String subject, Long date, boolean read, boolean pending, long threadId, int subId) {
        ContentValues values = new ContentValues(7);

        values.put("address", address);
        if (date != null) {
            values.put("date", date);
        }
        values.put("read", read ? 1 : 0);
        values.put("subject", subject);
        values.put("body", body);
        if (pending) {
            values.put("status", 32);
        }
        if (threadId != -1L) {
            values.put("thread_id", threadId);
        }
        // The subscription column is written by DeviceManager, which is looked up from the
        // application context.
        DeviceManager deviceManager = DeviceManager.getDeviceManager(context
                .getApplicationContext());
        deviceManager.putSubId(values, subId);
        return context.getContentResolver().insert(uri, values);
    }

    public static Uri insertSmsForSubscription(ContentResolver resolver, Uri uri, String address,
            String body, String subject, Long date, boolean read, boolean pending, long threadId,
            String subscriptionId) {
        ContentValues values = new ContentValues(8);

        values.put("address", address);
        if (date != null) {
            values.put("date", date);
        }
        values.put("read", read ? 1 : 0);
        values.put("subject", subject);
        values.put("body", body);
        if (pending) {
            values.put("status", 32);
        }
        if (threadId != -1L) {
            values.put("thread_id", threadId);
        }
        // A result of -1 leaves sub_id out of the values.
        int subId = SimCardUtils.cardTypeToIndex(subscriptionId);
        if (subId != -1) {
            values.put("sub_id", Integer.valueOf(subId));
        }
        return resolver.insert(uri, values);
    }

    /**
     * True for the failed, outbox, sent and queued types; every other type gives false.
     */
    public static boolean isOutboxType(int type) {
        return type == TextBasedSmsColumns.MESSAGE_TYPE_FAILED
                || type == TextBasedSmsColumns.MESSAGE_TYPE_OUTBOX
                || type == TextBasedSmsColumns.MESSAGE_TYPE_SENT
                || type == TextBasedSmsColumns.MESSAGE_TYPE_QUEUED;
    }


    public static boolean updateMessageType(Context context, Uri messageUri, int type,
            int errorCode) {
        // A null URI returns false without touching the resolver.
        if (messageUri == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values;
        int rowCount = 0;
        int markRead = 0;
        int markUnread = 0;
        // Types 2 and 4 set read to 1, types 5 and 6 set read to 0, and types 1 and 3 leave read
        // unchanged. Any other type returns false before any update. For example, type 5 writes
        // type 5 and read 0.
        switch (type) {
            case 1:
            case 3:
                break;
            case 2:
            case 4:
                markRead = 1;
                break;
            case 5:
            case 6:
                markUnread = 1;
                break;
            default:
                return false;
        }
        // On SDK level 7, or when error codes are unsupported, only type and read are written.
        // Otherwise error_code is added as well.
        if (Build.VERSION.SDK_INT ==  7 || !MessageUtils.supportsErrorCode(context)) {
            values = new ContentValues(2);
            values.put("type", Integer.valueOf(type));

            if (markUnread == 1) {
                values.put("read", 0);
            } else if (markRead == 1) {
                values.put("read", 1);
            }

            rowCount = resolver.update(messageUri, values, null, null);
        } else {
            values = new ContentValues(3);
            values.put("type", Integer.valueOf(type));

            if (markUnread == 1) {
                values.put("read", 0);
            } else if (markRead == 1) {
                values.put("read", 1);
            }
            values.put("error_code", Integer.valueOf(errorCode));

            rowCount = resolver.update(messageUri, values, null, null);
        }
        // Zero or several updated rows both give false.
        return (rowCount == 1);
    }
}
