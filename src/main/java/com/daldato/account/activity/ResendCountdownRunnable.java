/*
 * Ticks a 60-step countdown on the activity's OK button, reposting the activity's timeoutTask
 * every second until countdown reaches 60.
 */
package com.daldato.account.activity;

import com.daldato.contacts.R;

/**
 * 系统自动等待重发短信的限时计时器
 */
/*package*/ class ResendCountdownRunnable implements Runnable {
    final VerifyPhoneActivity activity;

    ResendCountdownRunnable(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.countdown++;
        activity.okButton.setText(activity.getResources().getString(R.string.button_submit) + "(" + (60 - activity.countdown) +")");
        // For example, countdown 59 becomes 60, the button shows (0) and no further post is made.
        if (activity.countdown < 60) {
            activity.handler.postDelayed(activity.timeoutTask, 1000);
        }
    }
}
