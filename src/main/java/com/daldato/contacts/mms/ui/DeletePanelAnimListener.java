package com.daldato.contacts.mms.ui;

/**
 * The normal panel goes and the delete panel comes in.
 */
class DeletePanelAnimListener extends LeftPanelFlipListener {

    DeletePanelAnimListener(NewMessageActivity activity) {
        super(activity, 1);
    }
}
