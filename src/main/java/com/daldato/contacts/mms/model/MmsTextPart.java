package com.daldato.contacts.mms.model;

import android.net.Uri;

/**
 * A video part, which the message row shows with the video icon.
 */
public class MmsTextPart extends MediaModel {

    public MmsTextPart(String contentType, Uri uri, String text, long size) {
        super(contentType, uri, text, size);
    }
}
