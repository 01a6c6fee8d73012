package com.daldato.contacts.telephony;

import android.provider.BaseColumns;

/**
 * Base columns shared by the conversation content classes.
 */
public interface ConversationColumns extends BaseColumns {
}
