package com.daldato.contacts.mms.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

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
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
