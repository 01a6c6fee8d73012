/*
 * Adds nothing to BaseColumns; it only gives the SIM info interfaces a common parent.
 */
package com.daldato.account.sim;

import android.provider.BaseColumns;

public interface SimInfoColumns extends BaseColumns {
    
}
