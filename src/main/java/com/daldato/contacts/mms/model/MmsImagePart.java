package com.daldato.contacts.mms.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.daldato.contacts.mms.MessageUtils;

import java.io.IOException;

/**
 * A picture part.
 */
public class MmsImagePart extends MediaModel {
    private final Context context;

    public MmsImagePart(Context context, String contentType, Uri uri, String text, long size) {
        super(contentType, uri, text, size);
        this.context = context.getApplicationContext();
    }

    public Bitmap getBitmap() {
        try {
            return MessageUtils.loadBitmap(context, uri);
        } catch (IOException e) {
            return null;
        }
    }
}
