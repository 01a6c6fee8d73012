/*
 * Content observer that tells the dialer's call-log adapter its content changed. It skips that
 * while the fragment's favoriteToggled flag is set, so changes made in that state trigger no
 * reload.
 */
package com.daldato.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class DialerContentChangeObserver extends ContentObserver {

    final TwelveKeyDialerFragment fragment;


    DialerContentChangeObserver(TwelveKeyDialerFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!fragment.favoriteToggled) {
            fragment.callLogAdapter.onContentChanged();
        }
    }
}
