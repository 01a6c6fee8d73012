/*
 * Calls the fragment's updateContactsAdvise for every broadcast it receives, whatever the intent's
 * action or extras. Which broadcasts arrive depends on the filter it is registered with.
 */
package com.daldato.contacts.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the backup advice when it is hidden elsewhere.
 */
class ConversationBroadcastReceiver extends BroadcastReceiver {
    final ConversationListFragment fragment;

    ConversationBroadcastReceiver(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateContactsAdvise();
    }
}
