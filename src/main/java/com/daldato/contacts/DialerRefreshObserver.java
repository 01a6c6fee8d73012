/*
 * Content observer that re-queries favorite contacts and then tells the call-log adapter its
 * content changed, in that order. It does neither while favoriteToggled is true.
 */
package com.daldato.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class DialerRefreshObserver extends ContentObserver {

    final TwelveKeyDialerFragment fragment;

    DialerRefreshObserver(TwelveKeyDialerFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (fragment.favoriteToggled) {
            return;
        }
        fragment.queryFavoriteContacts();
        // 拨号盘界面，呼叫记录数据变化
        fragment.callLogAdapter.onContentChanged();


    }

}
