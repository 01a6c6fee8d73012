package com.daldato.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class DialerContentChangeObserver extends ContentObserver {

    final TwelveKeyDialerFragment fragment;


    DialerContentChangeObserver(TwelveKeyDialerFragment twelvekeydialerfragment, Handler handler) {
        super(handler);
        fragment = twelvekeydialerfragment;
    }

    @Override
    public void onChange(boolean flag) {
        // While favoriteToggled is set, content changes do not reload the call log adapter.
        if (!fragment.favoriteToggled) {
            fragment.callLogAdapter.onContentChanged();
        }
    }
}
