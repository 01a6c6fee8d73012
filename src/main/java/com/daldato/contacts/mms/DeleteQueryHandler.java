package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;

/*
 * asyn handler of deleting message
 */
class DeleteQueryHandler extends AsyncQueryHandler {

	MessageListAdapter2 adapter;
	
	@Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        switch (token) {
        // Only token 9700 refreshes notifications and tells the compose screen; other tokens are
        // ignored.
        case 9700:
            MessagingNotification.updateNotification(adapter.context, false, false);
            ((ComposeMessageActivity) adapter.activity).onMessagesDeleted();
            break;
        default:
            break;
        }
    }

    protected DeleteQueryHandler() {
        super(null);
    }
}
