/*
 * Sets the activity's sending flag to true whenever the observed content changes. This class never
 * resets the flag, and its callbacks arrive through the handler given to the constructor.
 */
package com.daldato.account.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * 监听监听短信数据库状态变换的类
 */
/*package*/ class VerifySmsObserver extends ContentObserver {
    final VerifyPhoneActivity activity;
    public VerifySmsObserver(VerifyPhoneActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("InputPhoneActivity", "SmsContentObserver onChange");
        activity.sending = true;
    }
}
