package com.daldato.contacts.mms.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.daldato.contacts.mms.pdu.MmsException;

import java.util.ArrayList;

/**
 * The slides of a multimedia message, read from its stored parts.
 */
public class MessageList {
    private static final Uri PART_URI = Uri.parse("content://mms/part");
    private final ArrayList<MessageSummary> slides = new ArrayList<MessageSummary>();

    /**
     * All parts of the stored message, except its SMIL layout, as one slide.
     */
    public static MessageList load(Context context, Uri messageUri) throws MmsException {
        Cursor c = context.getContentResolver().query(
                Uri.withAppendedPath(messageUri, "part"),
                new String[] { "_id", "ct", "text", "cl" }, null, null, null);
        if (c == null) {
            throw new MmsException("cannot read the parts of " + messageUri);
        }
        MessageSummary slide = new MessageSummary();
        try {
            while (c.moveToNext()) {
                String type = c.getString(1);
                Uri uri = ContentUris.withAppendedId(PART_URI, c.getLong(0));
                String name = c.getString(3);
                if (type == null || "application/smil".equals(type)) {
                    continue;
                } else if (type.startsWith("image/")) {
                    slide.add(new MmsImagePart(context, type, uri, name, 0));
                } else if (type.startsWith("audio/")) {
                    slide.add(new MmsMediaPart(type, uri, name, 0));
                } else if (type.startsWith("video/")) {
                    slide.add(new MmsTextPart(type, uri, name, 0));
                } else if ("text/x-vcard".equalsIgnoreCase(type)) {
                    slide.add(new MmsSmilPart(type, uri, name, 0));
                } else {
                    slide.add(new MediaModel(type, uri, c.getString(2), 0));
                }
            }
        } finally {
            c.close();
        }
        MessageList list = new MessageList();
        if (slide.size() > 0) {
            list.slides.add(slide);
        }
        return list;
    }

    public int size() {
        return slides.size();
    }

    public MessageSummary get(int i) {
        return slides.get(i);
    }
}
