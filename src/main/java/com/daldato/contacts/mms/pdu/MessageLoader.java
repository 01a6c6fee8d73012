package com.daldato.contacts.mms.pdu;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.daldato.contacts.mms.MmsAddressHelper;
import com.google.android.mms.pdu.PduPersister;

import java.util.ArrayList;

/**
 * Reads stored multimedia messages from the mms provider, and stores new ones there.
 */
public class MessageLoader {
    private static MessageLoader instance;
    private final Context context;

    private MessageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MessageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MessageLoader(context);
        }
        return instance;
    }

    /**
     * The bytes of a header stored as a Latin-1 string.
     */
    public static byte[] getBytes(String data) {
        return MmsAddressHelper.getLatin1Bytes(data);
    }

    /**
     * Stores the message in a box (such as content://mms/outbox) as the platform stores one: its
     * row in the message's thread, its addresses and its parts. Returns the message's URI.
     */
    public Uri persist(MessageContent content, Uri box) throws MmsException {
        try {
            return PduPersister.getPduPersister(context).persist(content, box, true, false, null);
        } catch (com.google.android.mms.MmsException e) {
            throw new MmsException(e.getMessage());
        }
    }

    /**
     * Replaces the headers and the parts of a stored message.
     */
    public void update(Uri uri, MessageContent content) throws MmsException {
        PduPersister persister = PduPersister.getPduPersister(context);
        persister.updateHeaders(uri, content);
        try {
            persister.updateParts(uri, content.getBody(), null);
        } catch (com.google.android.mms.MmsException e) {
            throw new MmsException(e.getMessage());
        }
    }

    /**
     * A notification (m_type 130), a received message (132) or another message with its
     * recipients.
     */
    public MultimediaMessage load(Uri uri) throws MmsException {
        Cursor c = context.getContentResolver().query(uri,
                new String[] { "m_type", "date", "sub", "sub_cs", "exp", "m_size" }, null, null, null);
        if (c == null) {
            throw new MmsException("cannot read " + uri);
        }
        MultimediaMessage msg;
        try {
            if (!c.moveToFirst()) {
                throw new MmsException("no message " + uri);
            }
            int type = c.getInt(0);
            if (type == 130) {
                MmsNotificationMessage n = new MmsNotificationMessage();
                n.expiry = c.getLong(4);
                n.messageSize = c.getLong(5);
                msg = n;
            } else {
                msg = type == 132 ? new MmsMessage() : new MmsRequest();
            }
            msg.date = c.getLong(1);
            if (!c.isNull(2)) {
                msg.subject = new EncodedString(c.getInt(3), getBytes(c.getString(2)));
            }
        } finally {
            c.close();
        }
        ArrayList<EncodedString> to = new ArrayList<EncodedString>();
        Cursor a = context.getContentResolver().query(Uri.withAppendedPath(uri, "addr"),
                new String[] { "address", "charset", "type" }, null, null, null);
        if (a != null) {
            try {
                while (a.moveToNext()) {
                    EncodedString address = new EncodedString(a.getInt(1), getBytes(a.getString(0)));
                    if (a.getInt(2) == 137) {
                        msg.from = address;
                    } else if (a.getInt(2) == 151) {
                        to.add(address);
                    }
                }
            } finally {
                a.close();
            }
        }
        if (msg instanceof MmsRequest) {
            ((MmsRequest) msg).to = to.toArray(new EncodedString[to.size()]);
            ((MmsRequest) msg).uri = uri;
        }
        return msg;
    }
}
