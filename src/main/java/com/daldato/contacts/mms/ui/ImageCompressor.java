/*
 * Reads a picture's pixel size from its content URI when constructed, without loading pixels. On
 * compress it decodes the picture at a power-of-two downsampling and tries JPEG qualities 90, 70,
 * 50 and 30. Whenever none of these fits the byte limit, it doubles the downsampling. The first
 * result that fits is written to a new file in the cache directory and returned with the decoded
 * bitmap.
 */
package com.daldato.contacts.mms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.daldato.contacts.mms.model.ImageResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scales a picture into a box and writes it as a JPEG no larger than a byte limit.
 */
public class ImageCompressor {
    private final Context context;
    private final Uri uri;
    private final BitmapFactory.Options bounds = new BitmapFactory.Options();

    public ImageCompressor(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        // With inJustDecodeBounds set, decode fills only outWidth and outHeight and returns null,
        // so getWidth and getHeight work without loading the picture.
        bounds.inJustDecodeBounds = true;
        decode(bounds);
    }

    public int getWidth() {
        return bounds.outWidth;
    }

    public int getHeight() {
        return bounds.outHeight;
    }

    /**
     * Halves the size until it fits the box, then lowers the JPEG quality, then the size again,
     * until the file fits the limit. Null when the picture cannot be read or written.
     */
    public ImageResult compress(int maxWidth, int maxHeight, int byteLimit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For a 3000x2000 picture and a 640x480 box, the sample size goes 1, 2, 4, 8, and stops at
        // 8 because 375 and 250 both fit.
        while (getWidth() / options.inSampleSize > maxWidth || getHeight() / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        while (true) {
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            // Tries qualities 90, 70, 50, 30, and stops at the first output within byteLimit.
            for (int quality = 90; quality >= 30; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= byteLimit) {
                    File file = new File(context.getCacheDir(), "mms_image_" + System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            out.writeTo(fos);
                        } finally {
                            fos.close();
                        }
                    } catch (IOException e) {
                        // A failed write returns null even though the picture decoded.
                        return null;
                    }
                    return new ImageResult(Uri.fromFile(file), bitmap);
                }
            }
            // The loop ends only by returning, so a picture too big even at quality 30 is decoded
            // smaller again, until it fits or decode yields null.
            options.inSampleSize *= 2;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) {
        try {
            // Reopens the stream on each call, because a stream that has been read cannot be
            // decoded again.
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
