package com.daldato.contacts.mms.pdu;

import android.net.Uri;

/**
 * A multimedia message with its recipients; its parts stay in the provider.
 */
public class MmsRequest extends MultimediaMessage {
    EncodedString[] to;
    Uri uri;

    public EncodedString[] getTo() {
        return to;
    }

    /**
     * The stored message, whose parts MessageList loads.
     */
    public Uri getPdu() {
        return uri;
    }

    public long getDate() {
        return date;
    }
}
