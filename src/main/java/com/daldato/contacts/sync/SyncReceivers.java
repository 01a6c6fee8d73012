/*
 * Wires sync to system events. registerObservers hooks content observers on the account URI and
 * the SMS URIs, subscribes SmsSyncManager to SyncStateManager, and registers three receiver
 * instances, one per custom action. onReceive turns a login into a change notice on the account
 * URI, a sent-SMS action into a feature report, a preference flag and a scheduler mark, and a
 * recent-calls action into launching the missed-call removal screen.
 */
package com.daldato.contacts.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daldato.contacts.MissedCallRemoveActivity;
import com.daldato.contacts.telephony.Sms;
import com.daldato.contacts.util.SettingsUtils;

public class SyncReceivers extends BroadcastReceiver {

    /**
     * Static, so every receiver instance marks activity on the same scheduler.
     */
    static DelayedTaskScheduler syncHelper = new DelayedTaskScheduler();

    /**
     * Each call registers new observers and receivers, so calling it twice delivers every event
     * twice.
     */
    public static void registerObservers(Context context) {
        context.getContentResolver().registerContentObserver(SyncUtils.accountUri, false, new AccountObserver(context));
        // Passing true also reports changes on URIs below the SMS URI.
        context.getContentResolver().registerContentObserver(SmsUrls.smsUri, true, new SmsObserver(context));
        IntentFilter localFilter = new IntentFilter("com.daldato.account.intent.ACCOUNT_LOGIN");
        context.registerReceiver(new SyncReceivers(), localFilter);

        IntentFilter smsFilter = new IntentFilter("com.daldato.contacts.intent.PIM_ACTION_SEND_SMS");
        context.registerReceiver(new SyncReceivers(), smsFilter);

        IntentFilter filter = new IntentFilter("com.daldato.contacts.intent.ACTION_RECENT_CALLS");
        context.registerReceiver(new SyncReceivers(), filter);

        SyncStateManager.getInstance(context).addListener(SmsSyncManager.getInstance(context));

        context.getContentResolver().registerContentObserver(Sms.CONTENT_URI, true, new SettingsObserver(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        // notify account uri
        if ("com.daldato.account.intent.ACCOUNT_LOGIN".equals(action)) {
            // The notification reaches the AccountObserver registered on this same URI.
            context.getContentResolver().notifyChange(SyncUtils.accountUri, null);
        }
        else if ("com.daldato.contacts.intent.PIM_ACTION_SEND_SMS".equals(action)) {
            SettingsUtils.reportFeature(context, "key_web_sms_count");
            SettingsUtils.setBooleanPref(context, "key_enable_sms_change", true);

            syncHelper.markActivity();
        } else if ("com.daldato.contacts.intent.ACTION_RECENT_CALLS".equals(action)) {
            // The step extra defaults to 0 when absent and is forwarded unchanged to the activity.
            int itemPosition = intent.getIntExtra("remove_missed_calls_step", 0);
            Intent notifyActivityIntent = new Intent(context,MissedCallRemoveActivity.class);
            notifyActivityIntent.putExtra("remove_missed_calls_step", itemPosition);
            // NEW_TASK is required because a receiver's context is not an activity.
            notifyActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            System.out.println("boardcast startActivity now-------------!!!!step is--------:"+itemPosition);
            context.startActivity(notifyActivityIntent);
        }
    }
}
