/*
 * Drives a complete MMS download through TransactionService and checks that a notification row
 * becomes a retrieved message. The test inserts a notification row, which is message type 130
 * (m-notification-ind in the MMS encoding). It then starts the service and reads, from the
 * SmsManager shadow, the download request the service made. Next it plays the platform's part: it
 * composes a retrieve-conf PDU into the file that was asked for and fires the pending intent that
 * reports the download. That intent starts the service a second time, and the test waits for it to
 * stop itself. Finally it checks the inbox and loads the stored message's first slide.
 */
package com.daldato.contacts.mms.transaction;

import static com.daldato.contacts.mms.ComposeMessageActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import com.daldato.contacts.mms.ComposeMessageActivityTest;
import com.daldato.contacts.mms.model.MessageList;
import com.daldato.contacts.mms.model.MessageSummary;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.RetrieveConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class TransactionServiceTest {

    @Test
    public void notifiedMessageIsDownloadedIntoTheInbox() throws Exception {
        Application app = ComposeMessageActivityTest.messagesApp();
        ContentValues notice = new ContentValues();
        // The content location and size are the fields a download needs; the location is what must
        // reach SmsManager.
        notice.put("m_type", 130);
        notice.put("ct_l", "http://mmsc.example/m/42");
        notice.put("m_size", 2048);
        Uri uri = app.getContentResolver().insert(Uri.parse("content://mms/inbox"), notice);

        // the download button's request
        Robolectric.buildService(TransactionService.class,
                new Intent().putExtra("uri", uri.toString()).putExtra("type", 1)).create().startCommand(0, 1);
        // The shadow records the most recent download request, including the content URI to fill
        // and the pending intent that signals completion.
        ShadowSmsManager.DownloadMultimediaMessageParams asked =
                shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams();
        assertEquals("http://mmsc.example/m/42", asked.getLocationUrl());

        // the platform fetches the message into the file and reports
        RetrieveConf conf = new RetrieveConf();
        conf.setFrom(new EncodedStringValue("5550123"));
        conf.setMessageId("m42".getBytes());
        conf.setTransactionId("t42".getBytes());
        // MMS dates are in seconds, not milliseconds.
        conf.setDate(System.currentTimeMillis() / 1000);
        conf.setContentType("application/vnd.wap.multipart.mixed".getBytes());
        PduBody body = new PduBody();
        PduPart text = new PduPart();
        text.setContentType("text/plain".getBytes());
        // 106 is the registered charset number for UTF-8.
        text.setCharset(106);
        text.setContentLocation("text_0.txt".getBytes());
        text.setData("Happy birthday".getBytes());
        body.addPart(text);
        conf.setBody(body);
        // The PDU is written to the content URI the service supplied, which is where the platform
        // would put the downloaded message.
        try (OutputStream out = app.getContentResolver().openOutputStream(asked.getContentUri())) {
            out.write(new PduComposer(app, conf).make());
        }
        asked.getDownloadedIntent().send();
        // Sending the pending intent starts the service again, so the next started service carries
        // the result.
        Intent done = shadowOf(app).getNextStartedService();
        TransactionService service = Robolectric.buildService(TransactionService.class, done)
                .create().startCommand(0, 2).get();
        // Storing the message happens off the main thread, so the test polls for up to about two
        // seconds for stopSelf.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Type 132 is m-retrieve-conf, so the notification row is replaced rather than kept
        // alongside the retrieved message.
        assertEquals(0, count(app, "content://mms/inbox", "m_type=130"));
        assertEquals(1, count(app, "content://mms/inbox", "m_type=132"));
        Cursor c = app.getContentResolver().query(Uri.parse("content://mms/inbox"), new String[] {"_id"},
                null, null, null);
        c.moveToFirst();
        // The message's URI is built from the only remaining inbox row's id, and its first slide
        // must hold the composed text part.
        MessageSummary slide = MessageList.load(app, Uri.parse("content://mms/" + c.getLong(0))).get(0);
        c.close();
        assertTrue(slide.hasText());
        assertEquals("Happy birthday", slide.getTextModel().getText());
    }
}
