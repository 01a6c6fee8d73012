package com.daldato.contacts.mms;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * On the main thread: merges fetched blessing texts, stores them and tells the callback.
 */
class BlessingHandler extends Handler {
    final BlessingManager manager;

    BlessingHandler(BlessingManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.mergeBlessings((HashMap) msg.obj);
        manager.saveBlessings(manager.getBlessings());
        manager.buildKeyList();
        if (manager.callback != null) {
            manager.callback.onComplete();
        }
    }
}
