/*
 * Calls first.resetSortRank with second, then sets the flag on both arrays. compute always returns
 * null.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

class MergeTask extends Task {
    final MatchArray first;
    final MatchArray second;
    final ContactMatchManager owner;
    MergeTask(ContactMatchManager o, MatchArray first, MatchArray second) {
        this.owner = o;
        this.first = first;
        this.second = second;
    }
    @Override
    protected Object compute() {
        first.resetSortRank(second);
        first.setFlag();
        second.setFlag();
        return null;
    }
}
