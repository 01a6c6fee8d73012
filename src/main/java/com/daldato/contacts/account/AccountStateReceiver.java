/*
 * Turns account broadcasts into push-service commands. A logout action starts PushManagerService
 * with the unregister action, and a login action starts it with the register action. A null
 * intent, a null action or any other action does nothing.
 */
package com.daldato.contacts.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.contacts.net.PushManagerService;

/**
 * Receives account login and logout broadcasts and registers or unregisters push accordingly.
 *
 */
public class AccountStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if ("com.daldato.account.intent.ACCOUNT_LOGOUT".equals(action)) {
                Intent i = new Intent("com.daldato.contacts.intent.UNREGISTER_DC2DM");
                // setClass makes the intent explicit, so the service is reached by class rather
                // than by resolving the action string.
                i.setClass(context, PushManagerService.class);
                context.startService(i);
            } else if ("com.daldato.account.intent.ACCOUNT_LOGIN".equals(action)) {
                Intent i = new Intent("com.daldato.contacts.intent.REGISTER_DC2DM");
                i.setClass(context, PushManagerService.class);
                context.startService(i);
            }
        }
    }

}
