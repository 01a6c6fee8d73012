package com.daldato.contacts.mms.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * One part of a multimedia message: its content type, where its data is and its name.
 */
public class MediaModel {
    protected final String contentType;
    protected final Uri uri;
    protected final String text;
    public final long size;

    public MediaModel(String contentType, Uri uri, String text, long size) {
        this.contentType = contentType;
        this.uri = uri;
        this.text = text;
        this.size = size;
    }

    /**
     * A part for a picture (1), audio (3) or vCard (5) picked by the user; null when the data
     * cannot be found.
     */
    public static MediaModel create(Context context, int type, Uri uri) {
        String name = uri.getLastPathSegment();
        long size = -1;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            // a file: or unknown URI has no such row
            if ("content".equals(uri.getScheme())) {
                return null;
            }
        }
        if (c != null) {
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                if (c.getColumnIndex(OpenableColumns.SIZE) >= 0) {
                    size = c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
                }
            } finally {
                c.close();
            }
        }
        if (size < 0 && "file".equals(uri.getScheme())) {
            java.io.File file = new java.io.File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            size = file.length();
        }
        String mime = context.getContentResolver().getType(uri);
        switch (type) {
            case 1:
                return new MmsImagePart(context, mime != null ? mime : "image/jpeg", uri, name, size);
            case 3:
                return new MmsMediaPart(mime != null ? mime : "audio/*", uri, name, size);
            default:
                return new MediaModel("text/x-vcard", uri, name, size);
        }
    }

    public boolean isText() {
        return "text/plain".equals(contentType);
    }

    public boolean isImage() {
        return contentType.startsWith("image/");
    }

    public boolean isAudio() {
        return contentType.startsWith("audio/");
    }

    public boolean isVideo() {
        return contentType.startsWith("video/");
    }

    public boolean isVcard() {
        return "text/x-vcard".equalsIgnoreCase(contentType);
    }

    public Uri getUri() {
        return uri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getText() {
        return text;
    }

    /**
     * Parts here hold no nested part.
     */
    public boolean hasInnerPart() {
        return false;
    }

    public MediaModel getInnerPart() {
        return null;
    }

    /**
     * Whether the part was replaced by its caption; parts here keep their data.
     */
    public boolean isReplaced() {
        return false;
    }
}
