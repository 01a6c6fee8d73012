package com.daldato.contacts.mms.transaction;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.daldato.contacts.mms.transaction.download.MmsTransactionServiceInit;

/**
 * Takes the multimedia message transactions (extras "uri" and "type"): a requested message is
 * marked as downloading (129).
 */
public class TransactionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("uri") != null) {
            MmsTransactionServiceInit.getInstance().setState(Uri.parse(intent.getStringExtra("uri")), 129);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
