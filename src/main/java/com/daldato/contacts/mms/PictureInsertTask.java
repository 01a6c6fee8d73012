package com.daldato.contacts.mms;

import com.daldato.contacts.R;

/**
 * Reports how attaching a picture went (position is attachMedia's result: an error dialog unless
 * 0), then updates the send buttons.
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
        activity.showErrorOnUiThread(position, R.string.type_picture);
        activity.updateSendButtons();
    }
}
