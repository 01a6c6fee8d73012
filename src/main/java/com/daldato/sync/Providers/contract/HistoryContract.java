package com.daldato.sync.Providers.contract;

import android.net.Uri;

/**
 * Class for interacting with the sync history database.
 */
public interface HistoryContract {
    final static String HISTORY_AUTHORITY = "com.dianxin.contacts.sync.his";
    final static Uri HISTORY_URI = Uri.parse("content://" + HISTORY_AUTHORITY);
    final static String DEFAULT_SORT_ORDER = "st DESC";
}
