/*
 * Binds the first summary of a message list to a MediaLoadCallback by calling the callback method
 * for that summary's part kind. bindPart tests SMIL, text, media and image in that order, and the
 * first match wins. Parts flagged as replaced go to bindCaption instead of the callback.
 */
package com.daldato.contacts.mms.ui;

import com.daldato.contacts.mms.model.MessageList;
import com.daldato.contacts.mms.model.MessageSummary;
import com.daldato.contacts.mms.model.MmsImagePart;
import com.daldato.contacts.mms.model.MmsMediaPart;
import com.daldato.contacts.mms.model.MmsSmilPart;
import com.daldato.contacts.mms.model.MmsTextPart;

public class MmsPartRenderer {

    public MmsPartRenderer() {
    }

    /**
     * Only index 0 is bound, and a null first summary binds nothing.
     */
    public void bindMessage(MediaLoadCallback callback, MessageList messageList) {
        MessageSummary summary = messageList.get(0);
        if (summary != null) {
            bindPart(callback, summary);
        }
    }

    /**
     * A summary that is none of the four kinds binds nothing.
     */
    private void bindPart(MediaLoadCallback callback, MessageSummary summary) {
        if (summary.isSmil()) {
            bindSmilPart(callback, summary.getSmilPart());
        } else if (summary.isText()) {
            bindTextPart(callback, summary.getTextPart());
        } else if (summary.isMedia()) {
            bindMediaPart(callback, summary.getMediaPart());
        } else if (summary.isImage()) {
            bindImagePart(callback, summary.getImagePart());
        }
    }

    private void bindTextPart(MediaLoadCallback callback, MmsTextPart part) {
        if (part.isReplaced()) {
            bindCaption(callback, part.getText());
        } else {
            callback.onVideoLoaded(part.getText(), part.getUri());
        }
    }

    private void bindImagePart(MediaLoadCallback callback, MmsImagePart part) {
        if (part.isReplaced()) {
            bindCaption(callback, part.getText());
        } else {
            callback.onBitmapLoaded(part.getText(), part.getBitmap());
        }
    }

    /**
     * Protected, like bindSmilPart, so a subclass can change how these two kinds are bound.
     */
    protected void bindMediaPart(MediaLoadCallback callback, MmsMediaPart part) {
        if (part.isReplaced()) {
            bindCaption(callback, part.getText());
        } else {
            callback.onAudioLoaded(part.getUri(), part.getText(), part.getExtras());
        }
    }

    protected void bindSmilPart(MediaLoadCallback callback, MmsSmilPart part) {
        // getUri() is called twice and must be non-null, or toString throws.
        callback.onMediaLoadFailed(part.getUri().toString(), part.getUri());
    }

    private void bindCaption(MediaLoadCallback callback, String caption) {
    }
}
