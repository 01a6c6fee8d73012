package com.daldato.contacts.mms.ui;

/**
 * The delete panel goes and the normal panel comes back.
 */
class RightPanelFlipListener extends LeftPanelFlipListener {

    RightPanelFlipListener(NewMessageActivity activity) {
        super(activity, 3);
    }
}
