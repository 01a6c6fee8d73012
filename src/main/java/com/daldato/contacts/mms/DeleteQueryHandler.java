/*
 * Receives the completion of asynchronous deletes run through the given resolver. For token 9700
 * it refreshes the new-message notification and the send-failed notification of the adapter's
 * activity.
 */
package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

/*
 * asyn handler of deleting message
 */
class DeleteQueryHandler extends AsyncQueryHandler {

	final MessageListAdapter adapter;
	
	@Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        switch (token) {
        case 9700:
            MessagingNotification.updateNewMessageNotification(adapter.context, false, false);
            ((ComposeMessageActivity) adapter.activity).updateSendFailedNotification();
            break;
        // Completions with any other token are ignored.
        default:
            break;
        }
    }

    DeleteQueryHandler(MessageListAdapter adapter, ContentResolver resolver) {
        super(resolver);
        this.adapter = adapter;
    }
}
