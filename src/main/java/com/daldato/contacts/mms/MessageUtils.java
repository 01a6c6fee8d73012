/*
 * Gathers static helpers for the messages screens. Some helpers query content providers.
 * getContacts turns each recipient id into an address through the canonical-address table, and
 * hasColumn probes the SMS table. The probe answers are cached in static Boolean fields, so each
 * column is queried once per process. Other helpers launch capture, pick and view intents, choose
 * DateUtils flags by comparing a time with now, and classify address strings with regular
 * expressions. The helpers need no call order; the cached fields start null and are filled on
 * first use.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.URLSpan;
import android.util.Patterns;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.Sms;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers of the messages screens: dates, addresses, recipients, pickers and provider
 * capabilities.
 */
public class MessageUtils {
    private static final Uri CANONICAL_ADDRESS_URI = Uri.parse("content://mms-sms/canonical-address");
    /**
     * Null means the SMS table has not been probed yet; after the first probe it holds the answer
     * until the process ends.
     */
    private static Boolean seenColumn;
    private static Boolean errorCodeColumn;

    public static void captureVideo(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }

    /**
     * Picks a vCard; the result is attached as type 5.
     */
    public static void selectAudio(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/x-vcard");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Collects each span's URL as a String, in span order; an empty array gives an empty list.
     */
    public static ArrayList extractUris(URLSpan[] spans) {
        ArrayList list = new ArrayList();
        for (URLSpan span : spans) {
            list.add(span.getURL());
        }
        return list;
    }

    public static String formatDate(Context context, long when) {
        return formatTimeStamp(context, when, false);
    }

    public static String formatTime(Context context, long when) {
        return DateUtils.formatDateTime(context, when, DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Today shows the time, this year the date, older the date with the year. The full format
     * always shows date and time.
     */
    public static String formatTimeStamp(Context context, long when, boolean fullFormat) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();
        // The branches pick one level of detail. A timestamp from another year shows the date and
        // year, one from another day of this year shows the date, and one from today shows the
        // time. yearDay is compared only when the years match, so day 99 of last year still counts
        // as another year.
        int flags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL;
        if (then.year != now.year) {
            flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (then.yearDay != now.yearDay) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            flags |= DateUtils.FORMAT_SHOW_TIME;
        }
        // Adds date and time on top of the chosen flags, so a message from today shows both and an
        // older one keeps its year.
        if (fullFormat) {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        return DateUtils.formatDateTime(context, when, flags);
    }

    /**
     * Resolves a thread's space-separated recipient ids through the canonical addresses.
     */
    public static List getContacts(Context context, String recipientIds, boolean blocking) {
        List list = new ArrayList();
        if (TextUtils.isEmpty(recipientIds)) {
            return list;
        }
        // Trimming and splitting on runs of spaces turns " 3  7 " into ids 3 and 7. A token that
        // is not a number makes parseLong throw. An id with no canonical-address row is skipped,
        // so the list can be shorter than the id count.
        for (String id : recipientIds.trim().split(" +")) {
            Cursor c = context.getContentResolver().query(
                    ContentUris.withAppendedId(CANONICAL_ADDRESS_URI, Long.parseLong(id)),
                    new String[] { "address" }, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        list.add(ContactInfo.getOrLoad(c.getString(0), blocking));
                    }
                } finally {
                    c.close();
                }
            }
        }
        return list;
    }

    public static boolean hasSeenColumn(Context context) {
        // The first call probes the table; later calls return the cached answer.
        if (seenColumn == null) {
            seenColumn = hasColumn(context, Sms.CONTENT_URI, "seen");
        }
        return seenColumn;
    }

    public static boolean supportsErrorCode(Context context) {
        if (errorCodeColumn == null) {
            errorCodeColumn = hasColumn(context, Sms.CONTENT_URI, "error_code");
        }
        return errorCodeColumn;
    }

    private static boolean hasColumn(Context context, Uri uri, String column) {
        try {
            // The selection "_id=0" keeps the query from returning usual rows; only whether it
            // succeeds matters. A provider without the column throws, which reads as false, and so
            // does a null cursor.
            Cursor c = context.getContentResolver().query(uri, new String[] { column }, "_id=0",
                    null, null);
            if (c == null) {
                return false;
            }
            c.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A letter followed by 1 to 47 letters, digits, dots or underscores, as carriers name senders.
     */
    public static boolean isAliasAddress(String address) {
        // matches() tests the whole string, so the length must be 2 to 48. For example "Bank_1"
        // passes, while "1Bank" and "A" fail.
        return address != null && address.matches("[a-zA-Z][a-zA-Z0-9_.]{1,47}");
    }

    public static boolean isEmailAddress(String address) {
        return !TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address).matches();
    }

    /**
     * True when the number is this device's own line number.
     */
    public static boolean isMyNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The own number comes from the ui package's MessageUtils. PhoneNumberUtils.compare
        // tolerates formatting differences, and an unknown own number gives false.
        String own = com.daldato.contacts.mms.ui.MessageUtils.getLine1Number(ContactsApp.getInstance());
        return !TextUtils.isEmpty(own) && PhoneNumberUtils.compare(number, own);
    }

    /**
     * Addresses that are not phone numbers: emails and alias names.
     */
    public static boolean isSpecialNumber(String number) {
        return isEmailAddress(number) || isAliasAddress(number);
    }

    /**
     * Joins the recipients' display names; an empty list gives "".
     */
    public static String joinNames(List contacts, String separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between names: two contacts "A" and "B" joined with ", " give
        // "A, B". Each element must be a ContactInfo.
        for (Object o : contacts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(((ContactInfo) o).getDisplayName());
        }
        return sb.toString();
    }

    /**
     * Marks the thread's unread MMS that asked for a read report with the given read status (129:
     * deleted without being read), then runs the callback.
     */
    public static void updateMessageStatus(Context context, long threadId, int status, Runnable callback) {
        ContentValues values = new ContentValues(1);
        values.put("read_status", status);
        // Without a thread id (-1), every matching MMS in every thread is updated; otherwise the
        // id is bound through the "?" argument.
        String where = "m_type=132 AND read=0 AND rr=128";
        String[] args = null;
        if (threadId != -1L) {
            where += " AND thread_id=?";
            args = new String[] { String.valueOf(threadId) };
        }
        context.getContentResolver().update(Mms.CONTENT_URI, values, where, args);
        // The callback runs after the update however many rows changed, so it must not be null.
        callback.run();
    }

    /**
     * Hands a vCard to the contacts importer.
     */
    public static void importVcard(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "text/x-vcard");
        // Without this grant the viewing app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) throws FileNotFoundException, IOException {
        // The stream is closed in finally even when decoding fails; decodeStream gives null for
        // data it cannot decode.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
