/*
 * Helpers for the message screens: spotting a lone service number, ranking a message's media into
 * a type code, building message-details text, opening attachments, reading the phone's own number
 * and decoding stored text. The details path starts at getMessageDetails, which reads the row type
 * from the cursor. It then hands off to one of two builders that load the MMS through
 * MessageLoader and append labelled lines.
 */
package com.daldato.contacts.mms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.NotificationRefreshTask;
import com.daldato.contacts.mms.model.MediaModel;
import com.daldato.contacts.mms.model.MessageList;
import com.daldato.contacts.mms.model.MessageSummary;
import com.daldato.contacts.mms.pdu.EncodedString;
import com.daldato.contacts.mms.pdu.MessageLoader;
import com.daldato.contacts.mms.pdu.MmsException;
import com.daldato.contacts.mms.pdu.MmsMessage;
import com.daldato.contacts.mms.pdu.MmsNotificationMessage;
import com.daldato.contacts.mms.pdu.MmsRequest;
import com.daldato.contacts.telephony.Mms;

public class MessageUtils {
    private static final Boolean DEBUG_ENABLED = true;
    /**
     * Caches getLine1Number's result. It stays null, and is queried again, until the telephony
     * service returns a non-null number.
     */
    private static String lineNumber;

    /**
     * Splits the string on ";" and counts the non-empty parts. It returns true only when exactly
     * one part is non-empty and a service number is among the parts. For example, "10086;" gives
     * count 1 and true, "10086;10010" gives count 2 and false, and null or "" gives false.
     */
    public static boolean isSingleServiceNumber(String str) {
        String[] numbers;
        int count = 0;
        boolean containServiceNumber = false;
        if (!TextUtils.isEmpty(str)) {
            Log.i("MessageUtils", " numbes is " + str);
            numbers = str.split(";");
            count = 0;
            for (int i = 0; i < numbers.length; i++) {
                if (!TextUtils.isEmpty(numbers[i])) {
                    count++;
                    if (isServiceNumber(numbers[i])) {
                        containServiceNumber = true;
                    }
                }
            }
        }
        if (containServiceNumber && count == 1) {
            return true;
        }
        return false;
    }

    /**
     * Matches only the four exact strings listed, with no trimming, so " 10086" is not matched.
     */
    public static boolean isServiceNumber(String str) {
        if (!TextUtils.isEmpty(str) && ("10086".equals(str) || "10010".equals(str) || "10000".equals(str) || "10001".equals(str))) {
            return true;
        }
        return false;
    }

    /**
     * Returns a code by precedence: 0 for null and 4 for more than one entry. For a single entry,
     * video gives 2, audio with image 4, audio 3, image 1, text 0, vCard 5, and anything else 0.
     * So an entry with image and text gives 1, because image is tested first.
     */
    public static int getSmsType(MessageList messages) {
        if (messages == null) {
            return 0;
        }
        int count = messages.size();
        if (count > 1) {
            return 4;
        }
        if (count == 1) {
            MessageSummary ms = messages.get(0);
            if (ms.hasVideo()) {
                return 2;
            }
            if (ms.hasAudio() && ms.hasImage()) {
                return 4;
            }
            if (ms.hasAudio()) {
                return 3;
            }
            if (ms.hasImage()) {
                return 1;
            }
            if (ms.hasText()) {
                return 0;
            }
            if (ms.hasVcard()) {
                return 5;
            }
        }
        return 0;
    }

    /**
     * Column 0 holds the message kind and column 15 the MMS message type. Only "mms" rows with
     * type 128, 132 or 130 produce text; every other case, including a null cursor, gives an empty
     * string.
     */
    public static String getMessageDetails(Context context, Cursor cursor, int size) {
        if (cursor == null) {
            return "";
        }
        String messageType = cursor.getString(0);
        if ("mms".equals(messageType)) {
            int type = cursor.getInt(15);
            switch (type) {
                case 128:
                case 132:
                    return getRetrievedMmsDetails(context, cursor, size);
                case 130:
                    return getNotificationDetails(context, cursor, size);
                default:
                    Log.w("MessageUtils", "No details could be retrieved.");
                    return "";
            }
        }
        return "";
    }

    /**
     * Column 1 is the message id appended to the MMS URI. The loaded object must be an
     * MmsNotificationMessage or the cast throws.
     */
    private static String getNotificationDetails(Context context, Cursor c, int size) {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();
        Uri mmsUri = ContentUris.withAppendedId(Mms.CONTENT_URI, c.getLong(1));
        try {
            MmsNotificationMessage msg = (MmsNotificationMessage) MessageLoader.getInstance(context).load(mmsUri);
            String from = getSenderAddress(context, msg.getFrom());
            details.append('\n');
            details.append(res.getString(R.string.from_label));
            details.append(TextUtils.isEmpty(from) ? res.getString(R.string.hidden_sender_address) : from);
            details.append('\n');
            details.append(res.getString(R.string.mms_expired_time));
            // The expiry value is multiplied by 1000 before formatting, the same scaling
            // getRetrievedMmsDetails applies to the date.
            details.append(" " + com.daldato.contacts.mms.MessageUtils.formatTimeStamp(context, 1000L * msg.getExpiry(), true));
            details.append('\n');
            details.append(res.getString(R.string.mms_got_new_dialog_subject));
            EncodedString subject = msg.getSubject();
            if (subject != null) {
                details.append(subject.getString());
            }
            details.append('\n');
            details.append(res.getString(R.string.message_size_label));
            // Rounds the byte size up to whole 1024-byte units: 1500 gives (1500+1023)/1024 = 2,
            // 1024 gives 1, and 0 gives 0.
            details.append(String.valueOf((msg.getMessageSize() + 1023L) / 1024L));
            details.append(" KB");
            return details.toString();
        } catch (MmsException e) {
            // A load failure returns the cannot_get_details string in place of the partial text.
            Log.e("MessageUtils", "Failed to load the message: " + mmsUri, e);
            return context.getResources().getString(R.string.cannot_get_details);
        }
    }

    private static String getRetrievedMmsDetails(Context context, Cursor c, int size) {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();
        Uri mmsUri = ContentUris.withAppendedId(Mms.CONTENT_URI, c.getLong(1));
        try {
            MmsRequest msgRequest = (MmsRequest) MessageLoader.getInstance(context).load(mmsUri);
            details.append(res.getString(R.string.message_type_label));
            details.append(res.getString(R.string.multimedia_message));
            // Only MmsMessage results get a From line; other MmsRequest types go straight to the
            // To line.
            if (msgRequest instanceof MmsMessage) {
                String from = getSenderAddress(context, ((MmsMessage) msgRequest).getFrom());
                details.append('\n');
                details.append(res.getString(R.string.from_label));
                details.append(TextUtils.isEmpty(from) ? res.getString(R.string.hidden_sender_address) : from);
            }
            details.append('\n');
            details.append(res.getString(R.string.to_address_label));
            EncodedString[] recipients = msgRequest.getTo();
            // A null recipient array is logged and leaves the To line empty.
            if (recipients != null) {
                details.append(EncodedString.concat(recipients));
            } else {
                Log.w("MessageUtils", "recipient list is empty!");
            }
            details.append('\n');
            // Column 16 is the message box: 3 is labelled saved, 1 received, and every other value
            // sent.
            int msgBox = c.getInt(16);
            if (msgBox == 3) {
                details.append(res.getString(R.string.saved_label));
            } else if (msgBox == 1) {
                details.append(res.getString(R.string.received_label));
            } else {
                details.append(res.getString(R.string.sent_label));
            }
            details.append(com.daldato.contacts.mms.MessageUtils.formatTimeStamp(context, 1000L * msgRequest.getDate(), true));
            details.append('\n');
            details.append(res.getString(R.string.message_size_label));
            // Uses the size argument, not the loaded message, rounding up in units of 1000. So
            // 1500 gives 1499/1000+1 = 2, 1000 gives 1, and 0 gives -1/1000+1 = 1, because integer
            // division truncates toward zero.
            details.append(((size - 1) / 1000) + 1);
            details.append(" KB");
            return details.toString();
        } catch (MmsException e) {
            Log.e("MessageUtils", "Failed to load the message: " + mmsUri, e);
            return context.getResources().getString(R.string.cannot_get_details);
        }
    }

    /**
     * A null address becomes "", which both callers replace with the hidden-sender text.
     */
    private static String getSenderAddress(Context context, EncodedString encodedStr) {
        return encodedStr != null ? encodedStr.getString() : "";
    }

    /**
     * Does nothing for a null item or a vCard. Otherwise it opens the attachment with a VIEW
     * intent, taking the MIME type from the inner part when one exists. A launch failure, such as
     * no matching viewer, is printed and ignored.
     */
    public static void openMessageAttachment(Context context, MediaModel msgItem) {
        if (msgItem != null && !msgItem.isVcard()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            String contentType;
            if (msgItem.hasInnerPart()) {
                contentType = msgItem.getInnerPart().getContentType();
            } else {
                contentType = msgItem.getContentType();
            }
            // The viewer may read the attachment URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(msgItem.getUri(), contentType);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getLine1Number(Context context) {
        if (lineNumber == null) {
            lineNumber = ((TelephonyManager) context.getApplicationContext().getSystemService("phone")).getLine1Number();
        }
        return lineNumber;
    }

    public static void startBackgroundTask(Context context) {
        // Each call starts a new thread running a fresh NotificationRefreshTask; calls are not
        // merged.
        new Thread(new NotificationRefreshTask(context)).start();
    }

    /**
     * Reads text and charset from the given columns. Null or empty text gives "", and charset 0
     * returns the text unchanged. Any other charset rebuilds the string from
     * MessageLoader.getBytes of the text through EncodedString.
     */
    public static String getDecodedString(Cursor cursor, int textCursor, int charsetCursor) {
        String text = cursor.getString(textCursor);
        int charset = cursor.getInt(charsetCursor);
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else if (charset != 0) {
            text = new EncodedString(charset, MessageLoader.getBytes(text)).getString();
        }
        return text;
    }
}
