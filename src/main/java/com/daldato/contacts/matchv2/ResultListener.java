/*
 * Callback that is handed a MatchCheckArray result.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchCheckArray;

public interface ResultListener {
    public void onResult(MatchCheckArray array);
}
