/*
 * Restarts the fragment's conversation query on every content change, including this app's own
 * changes, since selfChange is ignored. onChange runs on the handler passed to super.
 */
package com.daldato.contacts.mms;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the conversation list when messages change.
 */
class ConversationObserver extends ContentObserver {
    final ConversationListFragment fragment;

    ConversationObserver(ConversationListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        fragment.startConversationQuery();
    }
}
