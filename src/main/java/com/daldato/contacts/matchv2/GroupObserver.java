/*
 * A content observer that, on any change, asks the shared match manager to refresh phone data, but
 * only while groups are not reported ready; otherwise the change is ignored.
 */
package com.daldato.contacts.matchv2;

import android.database.ContentObserver;
import android.os.Handler;

class GroupObserver extends ContentObserver {
    final MatchProvider2 provider;

    GroupObserver(MatchProvider2 provider, Handler handler) {
        super(handler);
        this.provider = provider;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!ContactMatchManager.getInstance(provider.getContext()).isGroupReady()) {
            ContactMatchManager.getInstance(provider.getContext()).refreshPhoneData();
        }
    }
}
