/*
 * Finds the sender of a stored MMS message by querying that message's addr rows of type 137 under
 * the Mms content URI and decoding the first row's address with the charset stored beside it. The
 * address text is turned back into bytes through ISO-8859-1 before decoding. When there is no
 * cursor, no row or an empty address, a localized hidden-sender string is returned instead.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.pdu.EncodedString;

import java.io.UnsupportedEncodingException;

public class MmsAddressHelper {

    private MmsAddressHelper() {
    }

    public static String getSenderAddress(Context context, Uri messageUri) {
        String messageId = messageUri.getLastPathSegment();
        android.net.Uri.Builder builder = com.daldato.contacts.telephony.Mms.CONTENT_URI.buildUpon();
        builder.appendPath(messageId).appendPath("addr");
        Cursor cursor = context.getContentResolver().query(builder.build(), new String[] {
                "address", "charset"
        }, "type=137", null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String rawAddress = cursor.getString(0);
                    if (!TextUtils.isEmpty(rawAddress)) {
                        // Latin-1 turns each char in the range 0 to 255 into the same byte value,
                        // so EncodedString receives those bytes together with the charset column.
                        byte addressBytes[] = getLatin1Bytes(rawAddress);
                        int charset = cursor.getInt(1);
                        return (new EncodedString(charset, addressBytes)).getString();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return context.getString(R.string.hidden_sender_address);
    }

    public static byte[] getLatin1Bytes(String data) {
        byte result[];
        try {
            result = data.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            result = new byte[0];
        }
        return result;
    }
}
