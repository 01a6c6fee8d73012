/*
 * A content observer that, on any change, asks the shared match manager to refresh SIM data with
 * true as its argument, but only while SIMs are not reported ready.
 */
package com.daldato.contacts.matchv2;

import android.database.ContentObserver;
import android.os.Handler;

class SimStateObserver extends ContentObserver {
    final MatchProvider2 provider;

    SimStateObserver(MatchProvider2 provider, Handler handler) {
        super(handler);
        this.provider = provider;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!ContactMatchManager.getInstance(provider.getContext()).isSimReady()) {
            ContactMatchManager.getInstance(provider.getContext()).refreshSims(true);
        }
    }
}
