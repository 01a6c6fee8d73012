package com.daldato.contacts.mms;

import com.daldato.contacts.R;

/**
 * Adds a picture attachment at the given position, then updates the attachment state.
 */
class PictureInsertTask implements Runnable {
    final ComposeMessageActivity activity;
    final int position;

    PictureInsertTask(ComposeMessageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.addAttachment(position, R.string.type_picture);
        activity.updateAttachmentState();
    }
}
