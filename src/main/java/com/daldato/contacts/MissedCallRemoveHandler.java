/*
 * On any message, broadcasts the recent-calls action with a remove_missed_calls_step extra. The
 * extra is 1 when MissedCallRemoveActivity.sStepHandled is set and 2 otherwise; the message
 * contents are ignored.
 */
package com.daldato.contacts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MissedCallRemoveHandler extends Handler {
    final MissedCallRemoveActivity activity;

    MissedCallRemoveHandler(MissedCallRemoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = new Intent(
                "com.daldato.contacts.intent.ACTION_RECENT_CALLS");
        int step = MissedCallRemoveActivity.sStepHandled ? 1 : 2;
        intent.putExtra("remove_missed_calls_step", step);
        activity.sendBroadcast(intent);
    }
}
