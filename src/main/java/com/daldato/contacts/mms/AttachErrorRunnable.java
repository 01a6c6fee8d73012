package com.daldato.contacts.mms;

/**
 * Tells the user that a picture, audio or vCard could not be attached.
 */
class AttachErrorRunnable implements Runnable {
    final ComposeMessageActivity activity;
    final int typeRes;
    final int code;

    AttachErrorRunnable(ComposeMessageActivity activity, int typeRes, int code) {
        this.activity = activity;
        this.typeRes = typeRes;
        this.code = code;
    }

    @Override
    public void run() {
        activity.showDialog(2132);
    }
}
