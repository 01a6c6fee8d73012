package com.daldato.contacts.sync;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.daldato.contacts.util.SettingsUtils;

/**
 * Watches the SMS store. While SMS sync is on (key_enable_sms_change), a change schedules a
 * refresh of the SMS ids, which SmsSyncManager then uploads.
 */
class SettingsObserver extends ContentObserver implements SyncCallback {
    private final Context context;
    private final ValueHolder refresh = new ValueHolder();

    SettingsObserver(Context context) {
        super(new Handler());
        this.context = context;
        refresh.callback = this;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (SettingsUtils.getBooleanPref(context, "key_enable_sms_change", false)) {
            SyncReceivers.syncHelper.schedule(refresh);
        }
    }

    @Override
    public void onChanged() {
        SyncStateManager.getInstance(context).refreshIds();
    }
}
