/*
 * Combines the SimInfoColumns names with a fixed content Uri for telephony SIM info rows.
 */
package com.daldato.account.sim;

import android.net.Uri;

public interface SimInfoProvider extends SimInfoColumns {
		Uri SIM_INFO_URI = Uri.parse("content://telephony/siminfo");
    
}
