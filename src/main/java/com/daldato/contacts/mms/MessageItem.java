package com.daldato.contacts.mms;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.daldato.contacts.mms.model.MessageList;
import com.daldato.contacts.mms.pdu.MmsException;
import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.Sms;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of a thread's message list, read from a cursor in MessageListAdapter's projections:
 * 0 transport_type, 1 _id, 3 address, 4 body, 5 date, 7 type, 9 locked, 11/12 sub/sub_cs, 13 MMS
 * date (seconds), 15 m_type, 16 msg_box, 19 err_type, then sim_id or sub_id.
 */
class MessageItem {
    final String transport;
    final long id;
    final Uri messageUri;
    String address;
    String body;
    String subject;
    CharSequence timestamp;
    int boxType;
    int messageType;
    int messageSize;
    boolean locked;
    int attachmentType;
    MessageList mmsContent;
    int errorType;
    int recipientCount = 1;
    int pendingCount;
    int sentCount;
    ArrayList failedAddresses = new ArrayList();
    private int simId = -1;
    private int cardSlot = -1;

    /**
     * @param loadParts load an MMS's parts, which the list row shows
     */
    MessageItem(Context context, Cursor cursor, boolean loadParts) throws MmsException {
        transport = cursor.getString(0);
        id = cursor.getLong(1);
        address = cursor.getString(3);
        locked = cursor.getInt(9) != 0;
        int simColumn = cursor.getColumnIndex("sim_id");
        if (simColumn >= 0) {
            simId = cursor.getInt(simColumn);
        }
        int subColumn = cursor.getColumnIndex("sub_id");
        if (subColumn >= 0 && !cursor.isNull(subColumn)) {
            cardSlot = cursor.getInt(subColumn);
        }
        long date;
        if (isSms()) {
            messageUri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
            body = cursor.getString(4);
            date = cursor.getLong(5);
            boxType = cursor.getInt(7);
            messageSize = body == null ? 0 : body.length();
        } else {
            messageUri = ContentUris.withAppendedId(Mms.CONTENT_URI, id);
            subject = com.daldato.contacts.mms.ui.MessageUtils.getDecodedString(cursor, 11, 12);
            date = cursor.getLong(13) * 1000L;
            messageType = cursor.getInt(15);
            boxType = cursor.getInt(16);
            errorType = cursor.getInt(19);
            if (loadParts && messageType != 130) {
                mmsContent = MessageList.load(context, messageUri);
                attachmentType = com.daldato.contacts.mms.ui.MessageUtils.getSmsType(mmsContent);
            }
        }
        timestamp = MessageUtils.formatTimeStamp(context, date, false);
        if (cursor instanceof GroupedMessageCursor) {
            HashMap stats = ((GroupedMessageCursor) cursor).getMessageStats();
            recipientCount = (Integer) stats.get("all");
            pendingCount = (Integer) stats.get("queued");
            sentCount = (Integer) stats.get("success");
            failedAddresses = (ArrayList) stats.get("failed");
        }
    }

    boolean isSms() {
        return "sms".equals(transport);
    }

    boolean isMms() {
        return "mms".equals(transport);
    }

    /**
     * SMS type 5; an MMS with a permanent error (err_type 10 and up).
     */
    boolean isFailed() {
        return isSms() ? boxType == 5 : errorType >= 10;
    }

    /**
     * SMS in the outbox (4) or queued (6); MMS in the outbox.
     */
    boolean isQueued() {
        return isSms() ? (boxType == 4 || boxType == 6) : boxType == 4;
    }

    boolean isIncoming() {
        return boxType == 1;
    }

    int getMmsMessageType() {
        return messageType;
    }

    /**
     * Messages stored on the card are served under content://sms/icc.
     */
    boolean isSimMessage() {
        return messageUri.toString().startsWith("content://sms/icc");
    }

    /**
     * The card index (0 C, 1 G) the message went through, -1 when unknown.
     */
    int getCardSlot() {
        return cardSlot;
    }

    int getCardMode() {
        return cardSlot;
    }

    int getSimId() {
        return simId;
    }
}
