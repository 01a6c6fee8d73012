package com.daldato.contacts.mms.ui;

/**
 * The normal panel goes and the reply panel comes in.
 */
class ReplyPanelAnimListener extends LeftPanelFlipListener {

    ReplyPanelAnimListener(NewMessageActivity activity) {
        super(activity, 0);
    }
}
