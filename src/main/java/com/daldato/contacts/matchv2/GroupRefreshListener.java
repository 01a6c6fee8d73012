package com.daldato.contacts.matchv2;

/**
 * Releases the set when its cursor's observer fires, balancing the retain in
 * CheckedGroupSet.query.
 */
class GroupRefreshListener implements Executable {
    final CheckedGroupSet group;


    GroupRefreshListener(CheckedGroupSet group1) {
        group = group1;
    }


    @Override
    public void execute() {
        group.release();
    }
}
