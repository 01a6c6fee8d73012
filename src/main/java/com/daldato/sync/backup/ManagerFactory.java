/*
 * Maps a data type to its worker: 0 is the contacts engine, 1 the call log worker and 2 the SMS
 * worker, and other types give null. Each worker is cached in a static field after it is first
 * created, and the context is used only at that time. Later requests pass the new handler to
 * setHandler; the call log and SMS workers ignore it once a handler is already set.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.os.Handler;

public class ManagerFactory {

    private static BackupEngineImpl contactsWorker;

    private static MmsSyncWorker mmsWorker;

    private static CallLogSyncWorker callLogWorker;

    public static DataSyncer createWorker(int type, Context context, Handler handler) {
        DataSyncer worker;
        switch (type) {
        case 0:
            worker = getContactsWorker(context, handler);
            break;
        case 1:
            worker = getCallLogWorker(context, handler);
            break;
        case 2:
            worker = getMmsWorker(context, handler);
            break;
        // Unknown types give null, so callers must check before use.
        default:
            worker = null;
        }
        return worker;
    }

    private static BackupEngineImpl getContactsWorker(Context context, Handler handler) {
        if (contactsWorker != null) {
            contactsWorker.setHandler(handler);
            return contactsWorker;
        } else {
            contactsWorker = BackupEngineImpl.getInstance(context, handler);
            return contactsWorker;
        }
    }

    private static MmsSyncWorker getMmsWorker(Context context, Handler handler) {
        if (mmsWorker != null) {
            mmsWorker.setHandler(handler);
            return mmsWorker;
        }
        else {
            mmsWorker = MmsSyncWorker.getInstance(context, handler);
            return mmsWorker;
        }
    }

    private static CallLogSyncWorker getCallLogWorker(Context context, Handler handler) {
        if (callLogWorker != null) {
            callLogWorker.setHandler(handler);
            return callLogWorker;
        }
        else {
            callLogWorker = CallLogSyncWorker.getInstance(context, handler);
            return callLogWorker;
        }
    }
}
