/*
 * Handler on the creating thread's looper that adds msg.arg1 to the activity's selectedCount for
 * messages 1001 and 1002; all other messages are ignored.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;

class FavProgressHandler extends Handler {
        final FirstTimeAddFavActivity activity;

        FavProgressHandler(FirstTimeAddFavActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1001 || msg.what == 1002){
                activity.selectedCount += msg.arg1;
            }
        }
    }
