package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;

class PersonalCardAnimHandler extends Handler {
    final PersonalCardReceiveActivity activity;

    PersonalCardAnimHandler(PersonalCardReceiveActivity activity) {
        this.activity = activity;
    }

    /**
     * Message 0 runs both avatars once more round their ovals while the screen is resumed.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && activity.resumed) {
            activity.leftAnimation.reset();
            activity.rightAnimation.reset();
            activity.leftAvatar.startAnimation(activity.leftAnimation);
            activity.rightAvatar.startAnimation(activity.rightAnimation);
        }
    }
}
