package com.daldato.contacts.mms.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A compressed picture: the file it was written to and the scaled bitmap.
 */
public class ImageResult {
    public final Uri uri;
    public final Bitmap bitmap;

    public ImageResult(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }
}
