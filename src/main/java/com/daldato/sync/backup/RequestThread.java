/*
 * Background request for the backup info of one type. It fills a three-slot count array through
 * the backup manager and posts the result code, the type and the counts as message 101. On failure
 * it posts 106 followed by 10002 instead.
 */
package com.daldato.sync.backup;

import android.os.Message;

class RequestThread extends Thread {

    final LocalAndServerDataFragment fragment;

    final int requestType;

    final int requestArg;

    RequestThread(LocalAndServerDataFragment fragment, int type, int arg) {
        this.fragment = fragment;
        requestType = type;
        requestArg = arg;
    }

    @Override
    public void run() {
        try {
            // Filled in place by queryBackupInfo and then sent as msg.obj.
            int[] serverCount = new int[3];
            int code = fragment.backupManager.queryBackupInfo(requestType,
                        requestArg, serverCount);
            // A negative code is treated like any thrown exception and takes the failure path.
            if (code < 0) {
                throw new Exception("request not ok");
            } else {
                Message msg = new Message();
                msg.what = 101;
                msg.arg1 = code;
                msg.arg2 = requestType;
                msg.obj = serverCount;
                fragment.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // The failure path sends two messages in order: 106, then 10002 with arg1 0 and arg2
            // 101.
            fragment.handler.sendEmptyMessage(106);
            Message msg = new Message();
            msg.what = 10002;
            msg.arg1 = 0;
            msg.arg2 = 101;
            fragment.handler.sendMessage(msg);
        }
    }

}
