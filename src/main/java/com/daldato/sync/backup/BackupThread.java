/*
 * Runs one backup off the UI thread and reports it to the fragment handler. The history counter is
 * discarded before and after, and message 10002 with arg1 1 and then 0 brackets the runBackup
 * call. Its result picks the follow-up: -1 sends 7, 1 sends 6 and saves history, 2 sends 13, -2
 * sends 14 then 7, and any other value sends nothing more.
 */
package com.daldato.sync.backup;

import android.os.Message;

import com.daldato.sync.util.SyncHistoryCounter;

class BackupThread extends Thread {
    final LocalAndServerDataFragment mFragment;
    final boolean mOverwrite;
    final int mType;
    final int mFlag;
    final String mPath;

    BackupThread(LocalAndServerDataFragment fragment, int type, int flag, String path, boolean overwrite) {
        super();
        mFragment = fragment;
        mOverwrite = overwrite;
        mType = type;
        mFlag = flag;
        mPath = path;
    }

    @Override
    public void run() {
        super.run();
        SyncHistoryCounter.getInstance().discardCount(100, 100);
        Message msg = new Message();
        msg.what = 10002;
        msg.arg1 = 1;
        msg.arg2 = 100;
        mFragment.handler.sendMessage(msg);
        int status = mFragment.backupManager.runBackup(mType, mFlag, mPath, mFragment.handler, mOverwrite);
        Message endMsg = new Message();
        endMsg.what = 10002;
        endMsg.arg1 = 0;
        endMsg.arg2 = 100;
        mFragment.handler.sendMessage(endMsg);
        if (status == -1) {
            mFragment.handler.sendEmptyMessage(7);
        } else if (status == 1) {
            mFragment.handler.sendEmptyMessage(6);
            SyncHistoryCounter.getInstance().saveHistory(100, 100, mFragment.context);
        } else if (status == 2) {
            mFragment.handler.sendEmptyMessage(13);
        } else if (status == -2){
            mFragment.handler.sendEmptyMessage(14);
            mFragment.handler.sendEmptyMessage(7);
            
        }
        SyncHistoryCounter.getInstance().discardCount(100, 100);
    }

}
