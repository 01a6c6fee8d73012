package com.daldato.contacts.mms.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.contacts.mms.pdu.MmsException;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The slides of a multimedia message, read from its stored parts.
 */
public class MessageList {
    private static final Uri PART_URI = Uri.parse("content://mms/part");
    private final ArrayList<MessageSummary> slides = new ArrayList<MessageSummary>();
    private PduBody body;

    /**
     * A message to send: one slide with the text, if any, and the attachment, if any.
     */
    public static MessageList create(CharSequence text, MediaModel attachment) {
        MessageSummary slide = new MessageSummary();
        if (!TextUtils.isEmpty(text)) {
            slide.add(new MediaModel("text/plain", null, text.toString(), text.length()));
        }
        if (attachment != null) {
            slide.add(attachment);
        }
        MessageList list = new MessageList();
        list.slides.add(slide);
        return list;
    }

    /**
     * Prepares the parts for sending: the message body, with each text and the data location of
     * each media part.
     */
    public void load() {
        body = new PduBody();
        for (MessageSummary slide : slides) {
            for (int i = 0; i < slide.size(); i++) {
                MediaModel model = slide.get(i);
                PduPart part = new PduPart();
                part.setContentType(model.getContentType().getBytes());
                if (model.isText()) {
                    part.setCharset(CharacterSets.UTF_8);
                    part.setData(model.getText().getBytes(StandardCharsets.UTF_8));
                    part.setContentLocation(("text_" + i + ".txt").getBytes());
                } else {
                    part.setDataUri(model.getUri());
                    part.setContentLocation(model.getText().getBytes());
                }
                body.addPart(part);
            }
        }
    }

    /**
     * The body made by load().
     */
    public PduBody getBody() {
        return body;
    }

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
