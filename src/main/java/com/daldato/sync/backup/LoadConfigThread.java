/*
 * Counts local items for types 0, 2 and 1 off the UI thread into the contacts, SMS and call
 * totals, then sends 10001 so the handler reads them only after all three are set.
 */
package com.daldato.sync.backup;

class LoadConfigThread extends Thread {

    final LocalAndServerDataFragment mFragment;

    LoadConfigThread(LocalAndServerDataFragment fragment) {
        super();
        mFragment = fragment;
    }

    @Override
    public void run() {
        super.run();
        BackupManager2 manager = BackupManager2.getInstance(mFragment.context, null);
        mFragment.contactsLocalTotal = manager.queryStatus(0);
        mFragment.smsLocalTotal = manager.queryStatus(2);
        mFragment.callLocalTotal = manager.queryStatus(1);
        mFragment.handler.sendEmptyMessage(10001);
        
    }

}
