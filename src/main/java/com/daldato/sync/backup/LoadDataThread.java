/*
 * Background thread that fills the fragment's three local totals from the backup manager and then
 * signals message 10001.
 */
package com.daldato.sync.backup;

class LoadDataThread extends Thread {

    final TextViewGroup group;

    LoadDataThread(TextViewGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        super.run();
        // queryStatus 0 feeds the contacts total, 2 the SMS total and 1 the calls total; 10001
        // goes out only after all three are stored.
        group.mFragment.contactsLocalTotal = group.mFragment.backupManager.queryStatus(0);
        group.mFragment.smsLocalTotal = group.mFragment.backupManager.queryStatus(2);
        group.mFragment.callLocalTotal = group.mFragment.backupManager.queryStatus(1);
        group.mFragment.handler.sendEmptyMessage(10001);
    }

}
