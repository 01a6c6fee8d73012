package com.daldato.contacts.mms.pdu;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.contacts.mms.MmsPreferences;
import com.google.android.mms.InvalidHeaderValueException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.SendReq;

/**
 * A multimedia message to send (m-send-req): recipients, subject, date, the report and expiry
 * settings, and later its body. The platform's PDU library stores and encodes it.
 */
public class MessageContent extends SendReq {

    public MessageContent(Context context, String[] recipients, CharSequence subject) {
        setTo(EncodedStringValue.encodeStrings(recipients));
        if (!TextUtils.isEmpty(subject)) {
            setSubject(new EncodedStringValue(subject.toString()));
        }
        setContentType("application/vnd.wap.multipart.mixed".getBytes());
        setDate(System.currentTimeMillis() / 1000);
        setMessageClass(PduHeaders.MESSAGE_CLASS_PERSONAL_STR.getBytes());
        setExpiry(MmsPreferences.getExpiryTime(context));
        try {
            setDeliveryReport(MmsPreferences.isDeliveryRequestReport(context)
                    ? PduHeaders.VALUE_YES : PduHeaders.VALUE_NO);
            setReadReport(MmsPreferences.isDeliveryPermissionReport(context)
                    ? PduHeaders.VALUE_YES : PduHeaders.VALUE_NO);
        } catch (InvalidHeaderValueException e) {
            // both values are valid
        }
    }
}
