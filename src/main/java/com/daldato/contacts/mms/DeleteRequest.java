package com.daldato.contacts.mms;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.DialogInterface;

import com.daldato.contacts.telephony.ThreadIds;

import java.util.Arrays;

/**
 * Confirms deleting the threads picked in the multi-delete screen: shows the progress dialog and
 * deletes their messages, locked ones too when so chosen.
 */
class DeleteRequest extends ConfirmClickListener {
    final DeleteConversationsActivity activity;
    final String[] threadIds;

    DeleteRequest(Activity activity, Context context, String[] threadIds, AsyncQueryHandler queryHandler) {
        super(context, -1L, queryHandler);
        this.activity = (DeleteConversationsActivity) activity;
        this.threadIds = threadIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDialog(1234);
        activity.hasDeleted = true;
        String[] marks = new String[threadIds.length];
        Arrays.fill(marks, "?");
        queryHandler.startDelete(1322, null, ThreadIds.CONTENT_URI, "thread_id IN "
                + Conversation.joinIds(marks) + (enabled ? "" : " AND locked=0"), threadIds);
        dialog.dismiss();
    }
}
