/*
 * Shows a short toast telling whether saving to the SIM card succeeded, using the owning service's
 * application context rather than the broadcast's context.
 */
package com.daldato.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 保存到sim卡结果的回调
 */
class IccSaveResultReceiver extends BroadcastReceiver {
    final ContactsService service;

    IccSaveResultReceiver(ContactsService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Context savedContext = service.getApplicationContext();
        boolean success;
        // Only 0 counts as success; any other value, including the -1 used when the extra is
        // absent, shows the failure message.
        int result = intent.getIntExtra("save_result", -1);
        if (result == 0) {
            success = true;
        } else {
            success = false;
        }

        if (success) {
            Toast.makeText(savedContext,
                    savedContext.getResources().getString(R.string.save_message_to_icc_successful), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(savedContext,
                    savedContext.getResources().getString(R.string.save_message_to_icc_unsuccessful),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
