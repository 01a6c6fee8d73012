/*
 * Confirm click for a data selection dialog. When mainBox is ticked, it builds a type mask, puts
 * the counts for the chosen types in a Bundle, posts both to the activity's handler, and then
 * closes selectDataDialog. The message is 100, with arg as arg2, when mode is 100, and 99 for any
 * other mode.
 */
package com.daldato.sync.backup;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

class StartRestoreListener implements View.OnClickListener {

    final BackupAndRestoreActivity activity;

    final CheckBox mainBox;

    final CheckBox contactBox;

    final CheckBox smsBox;

    final CheckBox callLogBox;

    final int contactCount;

    final int smsCount;

    final int callLogCount;

    /**
     * Only the value 100 is told apart; every other mode yields message 99.
     */
    final int mode;

    final int arg;

    StartRestoreListener(BackupAndRestoreActivity activity, CheckBox mainBox, CheckBox contactsBox,
            int contactCount, CheckBox smsBox, int smsCount, CheckBox callLogBox, int callLogCount,
            int mode, int arg) {
        this.activity = activity;
        this.mainBox = mainBox;
        this.contactBox = contactsBox;
        this.contactCount = contactCount;
        this.smsBox = smsBox;
        this.smsCount = smsCount;
        this.callLogBox = callLogBox;
        this.callLogCount = callLogCount;
        this.mode = mode;
        this.arg = arg;
    }

    @Override
    public void onClick(View v) {
        if (mainBox.isChecked()) {
            // Bits are 1 for contacts, 2 for SMS and 4 for the call log; contacts plus SMS gives
            // 3, with contact_count and sms_count in the Bundle.
            int data = 0;
            Bundle bundle = new Bundle();
            if (contactBox.isChecked()) {
                data |= 1;
                bundle.putInt("contact_count", contactCount);
            }
            if (smsBox.isChecked()) {
                data |= 2;
                bundle.putInt("sms_count", smsCount);
            }
            if (callLogBox.isChecked()) {
                data |= 4;
                bundle.putInt("calllog_count", callLogCount);
            }

            // With no type ticked, or with mainBox unticked, nothing is sent and the dialog stays
            // open.
            if (data != 0) {
                Message msg = new Message();
                msg.arg1 = data;
                msg.setData(bundle);

                if (mode == 100) {
                    msg.what = 100;
                    msg.arg2 = arg;
                } else {
                    msg.what = 99;
                }

                activity.handler.sendMessage(msg);
                activity.selectDataDialog.dismiss();
            }
        }
    }
}
