/*
 * An executable that releases one reference on the given checked group set when run;
 * CheckedGroupSet.query installs it as a cursor observer.
 */
package com.daldato.contacts.matchv2;

class GroupRefreshListener implements Executable {
    final CheckedGroupSet group;


    GroupRefreshListener(CheckedGroupSet group) {
        this.group = group;
    }


    @Override
    public void execute() {
        group.release();
    }
}
