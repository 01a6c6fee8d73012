package com.daldato.contacts.mms.transaction;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.daldato.contacts.mms.transaction.download.MmsTransactionServiceInit;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPersister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the multimedia message transactions. A requested message (extras "uri" and "type") is
 * marked as downloading (129); a start without one sends the messages waiting in the outbox.
 */
public class TransactionService extends Service {
    private static final Uri OUTBOX_URI = Uri.parse("content://mms/outbox");
    private static final Uri SENT_URI = Uri.parse("content://mms/sent");

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && intent.getStringExtra("uri") != null) {
            MmsTransactionServiceInit.getInstance().setState(Uri.parse(intent.getStringExtra("uri")), 129);
            stopSelf(startId);
        } else {
            new Thread("TransactionService") {
                @Override
                public void run() {
                    sendOutbox();
                    stopSelf(startId);
                }
            }.start();
        }
        return START_NOT_STICKY;
    }

    /**
     * Hands each message of the outbox to the platform, encoded as an m-send-req PDU, and files
     * it as sent. A message that cannot be read or encoded stays in the outbox.
     */
    synchronized void sendOutbox() {
        PduPersister persister = PduPersister.getPduPersister(this);
        Cursor c = getContentResolver().query(OUTBOX_URI, new String[] { "_id" }, null, null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://mms"), c.getLong(0));
                File file = new File(getCacheDir(), "mms_send_" + c.getLong(0) + ".pdu");
                try {
                    byte[] pdu = new PduComposer(this, persister.load(uri)).make();
                    if (pdu == null) {
                        continue;
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(pdu);
                    } finally {
                        out.close();
                    }
                    SmsManager.getDefault().sendMultimediaMessage(this,
                            Uri.withAppendedPath(PduProvider.CONTENT_URI, file.getName()), null, null, null);
                    persister.move(uri, SENT_URI);
                } catch (MmsException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            c.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
