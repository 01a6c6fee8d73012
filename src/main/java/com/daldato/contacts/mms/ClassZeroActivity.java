/*
 * Takes the SMS parts from the launching intent and shows the first part's body in a dialog that
 * cannot be cancelled. It also arms a delayed message 1 on ClassZeroHandler, which onDestroy
 * withdraws. saveMessage stores all the parts with whatever messageRead holds at that moment.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.Window;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;

/**
 * Shows a class-0 (flash) SMS at once. Confirming keeps it as read; left alone for five minutes
 * it is kept unread; exiting drops it.
 */
public class ClassZeroActivity extends Activity {
    /**
     * 5 * 60 * 1000 gives 300000 ms.
     */
    private static final long AUTO_SAVE_DELAY = 5 * 60 * 1000L;
    private SmsMessage[] message;
    boolean messageRead;
    Dialog dialog;
    private final ClassZeroHandler handler = new ClassZeroHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        message = Telephony.Sms.Intents.getMessagesFromIntent(getIntent());
        // An intent with no parts, or whose first part has an empty body, ends the activity at
        // once, before any dialog or timer exists.
        if (message == null || message.length == 0
                || TextUtils.isEmpty(message[0].getDisplayMessageBody())) {
            finish();
            return;
        }
        dialog = new AlertDialog.Builder(this).setMessage(message[0].getDisplayMessageBody())
                .setPositiveButton(R.string.button_ok, new ClassZeroConfirmListener(this))
                .setNegativeButton(R.string.button_cancel, new ClassZeroExitListener(this))
                .setCancelable(false).show();
        // Removed again in onDestroy so that a pending message does not reach the handler after
        // the activity is gone.
        handler.sendEmptyMessageDelayed(1, AUTO_SAVE_DELAY);
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(1);
        super.onDestroy();
    }

    void saveMessage() {
        // The notification is updated only when storing returns non-null. It gets !messageRead as
        // its first flag, so an unread save passes true.
        if (SmsReceiverService.storeMessage(this, message, messageRead) != null) {
            MessagingNotification.updateNewMessageNotification(this, !messageRead, false);
        }
    }
}
