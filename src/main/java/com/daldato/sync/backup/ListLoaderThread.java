/*
 * Loads the backup list off the UI thread and reports through the handler. A BackupListException
 * sends message 12 with the failure string id and stores nothing. Otherwise the result becomes
 * primaryBackups when mWithFlag is set, else secondaryBackups, even if empty. A null or empty list
 * sends 9 with arg1 1 or 0 matching that flag, and a non-empty one sends 10.
 */
package com.daldato.sync.backup;

import android.os.Handler;
import android.os.Message;

import com.daldato.contacts.R;
import com.daldato.sync.model.SyncDeviceInfo;

class ListLoaderThread extends Thread {
    
    final boolean mWithFlag;
    final BackupManager2 mSource;
    final boolean mAllFlag;
    final Handler mHandler;

    ListLoaderThread(BackupManager2 source, boolean flag, boolean all, Handler handler) {
        super();
        mSource = source;
        mWithFlag = flag;
        mAllFlag = all;
        mHandler = handler;
    }

    @Override
    public void run() {
        super.run();
        SyncDeviceInfo[] devices = null;
        try {
            devices = mSource.fetchBackups(mWithFlag, mAllFlag);
        } catch(BackupListException e) {
            Message msg = new Message();
            msg.what = 12;
            msg.arg1 = R.string.backup_dlg_list_failed_message;
            mHandler.sendMessage(msg);
            return;
        }
        
        if (mWithFlag) {
            mSource.primaryBackups = devices;
        } else {
            mSource.secondaryBackups = devices;
        }

        if (devices == null || devices.length < 1) {
            Message msg = new Message();
            msg.what = 9;
            if (mWithFlag) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
           
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(10);
        }
        
    }

}
