/*
 * Passes every received broadcast to the inherited handleReceive with its boolean argument set to
 * true.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.content.Intent;

public class PrivilegedSmsReceiver extends SmsReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        handleReceive(context, intent, true);
    }
}
