package com.daldato.contacts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The launcher's messages: 10001 starts its services, 5 sends the second step of removing the
 * missed calls, and 1 plays the dial guide's steps (arg1 0, 1, 2) a second apart, after which a
 * touch may end the guide.
 */
class DialtactsHandler extends Handler {
    final DialtactsActivity activity;

    DialtactsHandler(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                activity.initServices();
                break;
            case 5:
                activity.sendBroadcast(new Intent("com.daldato.contacts.intent.ACTION_RECENT_CALLS")
                        .putExtra("remove_missed_calls_step", 2));
                break;
            case 1:
                if (msg.arg1 == 0) {
                    activity.showFiveGuide();
                } else if (msg.arg1 == 1) {
                    activity.showSixGuide();
                } else {
                    activity.showEditHintGuide();
                    activity.guideTouchConsumed = false;
                    break;
                }
                sendMessageDelayed(obtainMessage(1, msg.arg1 + 1, 0), 1000);
                break;
            default:
                break;
        }
    }
}
