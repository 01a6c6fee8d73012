package com.daldato.contacts.telephony;

import android.provider.BaseColumns;

/**
 * Base columns shared by the MMS content classes.
 */
public interface MmsColumns extends BaseColumns {
}
