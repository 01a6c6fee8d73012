package com.daldato.contacts.mms;

import android.os.Handler;
import android.os.Message;

/**
 * The conversation list's delayed steps: 23 fades the web SMS tip, 233 shows the head photo tip,
 * 32323 reloads the list after a head photo was set.
 */
class DelayedHandler extends Handler {
    final ConversationListFragment fragment;

    DelayedHandler(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 23:
                if (!fragment.webSmsTipShown) {
                    fragment.webSmsTipLayout.startAnimation(fragment.tipFadeAnimation);
                }
                break;
            case 233:
                fragment.showCarrierTip();
                break;
            case 32323:
                fragment.refreshOnResume = true;
                fragment.startConversationQuery();
                break;
        }
    }
}
