package com.daldato.contacts.mms.transaction;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.daldato.contacts.mms.transaction.download.DownloadStates;
import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.MmsInbox;
import com.daldato.contacts.telephony.MmsOutbox;
import com.daldato.contacts.telephony.MmsSent;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the multimedia message transactions. A requested message (extras "uri" and "type") is
 * downloaded: marked as downloading (129), fetched by the platform and, once fetched
 * (DOWNLOADED), filed in the inbox. A start without one sends the messages waiting in the outbox.
 */
public class TransactionService extends Service {
    static final String ACTION_DOWNLOADED = "com.daldato.contacts.mms.transaction.DOWNLOADED";

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && intent.getStringExtra("uri") != null) {
            Uri uri = Uri.parse(intent.getStringExtra("uri"));
            DownloadStates.getInstance().setState(uri, 129);
            download(uri);
            stopSelf(startId);
        } else {
            new Thread("TransactionService") {
                @Override
                public void run() {
                    if (intent != null && ACTION_DOWNLOADED.equals(intent.getAction())) {
                        storeDownload(intent.getData());
                    } else {
                        sendOutbox();
                    }
                    stopSelf(startId);
                }
            }.start();
        }
        return START_NOT_STICKY;
    }

    private static String downloadName(Uri notification) {
        return "mms_download_" + ContentUris.parseId(notification) + ".pdu";
    }

    /**
     * Asks the platform to fetch the message a notification announces (its content location)
     * into a file of the cache folder.
     */
    void download(Uri notification) {
        Cursor c = getContentResolver().query(notification, new String[] { "ct_l" }, null, null, null);
        String location = null;
        if (c != null) {
            if (c.moveToFirst()) {
                location = c.getString(0);
            }
            c.close();
        }
        PendingIntent done = PendingIntent.getService(this, 0,
                new Intent(ACTION_DOWNLOADED, notification, this, TransactionService.class),
                PendingIntent.FLAG_IMMUTABLE);
        SmsManager.getDefault().downloadMultimediaMessage(this, location,
                Uri.withAppendedPath(PduProvider.CONTENT_URI, downloadName(notification)), null, done);
    }

    /**
     * Files the fetched message in the inbox in place of its notification. After a failed fetch
     * the notification stays, to be downloaded again.
     */
    synchronized void storeDownload(Uri notification) {
        DownloadStates.getInstance().setState(notification, 128);
        File file = new File(getCacheDir(), downloadName(notification));
        try {
            byte[] pdu = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(pdu);
            } finally {
                in.close();
            }
            GenericPdu retrieved = new PduParser(pdu, true).parse();
            if (retrieved instanceof RetrieveConf) {
                PduPersister.getPduPersister(this).persist(retrieved, MmsInbox.CONTENT_URI, true, false, null);
                getContentResolver().delete(notification, null, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MmsException e) {
            e.printStackTrace();
        }
        file.delete();
    }

    /**
     * Hands each message of the outbox to the platform, encoded as an m-send-req PDU, and files
     * it as sent. A message that cannot be read or encoded stays in the outbox.
     */
    synchronized void sendOutbox() {
        PduPersister persister = PduPersister.getPduPersister(this);
        Cursor c = getContentResolver().query(MmsOutbox.CONTENT_URI, new String[] { "_id" }, null, null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(Mms.CONTENT_URI, c.getLong(0));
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
                    persister.move(uri, MmsSent.CONTENT_URI);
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
