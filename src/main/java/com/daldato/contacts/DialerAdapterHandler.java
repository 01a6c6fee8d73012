/*
 * Handler for the dialer: any message makes the call-log adapter call notifyDataSetChanged, on the
 * looper of the thread that built this handler.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;

class DialerAdapterHandler extends Handler {
    final TwelveKeyDialerFragment fragment;

    DialerAdapterHandler(TwelveKeyDialerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        fragment.callLogAdapter.notifyDataSetChanged();
    }
}
