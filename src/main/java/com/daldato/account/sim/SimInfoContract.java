package com.daldato.account.sim;

import android.net.Uri;

/**
 * Define the simInfo database param.
 *
 */
public interface SimInfoContract extends SimInfoColumns {

    /**
     * Column names come from SimInfoColumns, so _id and _count are included.
     */
    Uri SIM_INFO_URI = Uri.parse("content://telephony/siminfo");
    
}
