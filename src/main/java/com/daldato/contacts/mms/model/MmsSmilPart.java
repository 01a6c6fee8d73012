package com.daldato.contacts.mms.model;

import android.net.Uri;

/**
 * A part the message row cannot preview, such as a vCard.
 */
public class MmsSmilPart extends MediaModel {

    public MmsSmilPart(String contentType, Uri uri, String text, long size) {
        super(contentType, uri, text, size);
    }
}
