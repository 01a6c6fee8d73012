/*
 * Loads this account's locally stored backup records on a background thread, newest first. The
 * rows are copied into the manager's primaryBackups array on the main thread, and the handler is
 * notified. A remote fetch through fetchBackupsAsync starts whether or not any rows were found.
 * The handler passed to the constructor receives all messages.
 */
package com.daldato.sync.backup;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.sync.Providers.BackupStore;
import com.daldato.sync.Providers.contract.BackupContract;
import com.daldato.sync.model.SyncDeviceInfo;

class CursorLoadTask extends AsyncTask<Void, Void, Cursor> {
    Handler handler;

    final BackupManager2 manager;

    protected Cursor doInBackground(Void... params) {
        return queryCursor(params);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void onPostExecute(Cursor c) {
        handleCursor(c);
    }

    public CursorLoadTask(BackupManager2 m, Handler h) {
        manager = m;
        handler = h;
    }

    /**
     * Non-empty results replace primaryBackups with a new array sized to the row count, e.g. 3
     * rows give a 3-element array, and send message 1. A null or empty cursor sends message 0 with
     * arg1 set to 1 and leaves primaryBackups as it was.
     */
    protected void handleCursor(Cursor c) {
        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            manager.primaryBackups = new SyncDeviceInfo[c.getCount()];
            int i = 0;
            while (!c.isAfterLast()) {
                manager.primaryBackups[i++] = new SyncDeviceInfo(c);
                c.moveToNext();
            }

            handler.sendEmptyMessage(1);
            manager.fetchBackupsAsync(handler, true);
        } else {
            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;
            handler.sendMessage(message);

            manager.fetchBackupsAsync(handler, true);
        }
        // The cursor is closed here, after every row has been copied, on both paths.
        if (c != null) {
            c.close();
        }
    }

    protected Cursor queryCursor(Void... params) {
        Cursor cursor;
        String cname = SettingsUtils.getAccountName(manager.context);
        // A null account name becomes an empty string so the an=? selection always binds a string
        // argument.
        if(cname == null) {
            cname = "";
        }
        String[] projection = new String[] { "_id", "bs", "bc", "bu", "bt", "bcon",
                "bmms", "bcal", "bn", "bl", "bdk" };
        String[] selArgs = new String[] { cname };
        cursor = BackupStore.getInstance(manager.context).query(BackupContract.BACKUP_URI,
                projection,
                "deleted=0 AND an=?", selArgs,
                "bc DESC");

        // A cancelled task closes its cursor here; AsyncTask then calls onCancelled instead of
        // onPostExecute, so the closed cursor is never read.
        if (isCancelled()) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return cursor;
    }

}
