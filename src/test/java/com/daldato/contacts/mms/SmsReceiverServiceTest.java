/*
 * Builds raw SMS-DELIVER PDUs by hand and feeds them to the app as the radio would: an ordered
 * SMS_RECEIVED broadcast, followed by the service the receiver starts. runService waits for that
 * service's start, runs it, and waits again until it stops itself, because its work finishes off
 * the main looper. Only then can the tests read the SMS provider, the notification manager and the
 * started activities. One test covers an ordinary message, which is stored unread, raises a
 * notification and opens a popup. The other covers a class-0 message, which is stored only once
 * the user confirms its dialog.
 */
package com.daldato.contacts.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;

import com.android.internal.telephony.GsmAlphabet;
import com.daldato.contacts.mms.ui.NewMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverServiceTest {
    private final Application app = ComposeMessageActivityTest.messagesApp();

    /** An SMS-DELIVER PDU from a national number, in the 7-bit alphabet. */
    static byte[] deliverPdu(String from, String body) throws Exception {
        // A data coding scheme of 00 gives an ordinary message in the default 7-bit alphabet.
        return deliverPdu(from, body, "00");
    }

    /** dcs 00: a plain message; 10: a class-0 (flash) message. */
    static byte[] deliverPdu(String from, String body, String dcs) throws Exception {
        // The header starts with a zero-length service-centre field, the first octet and the
        // address type; the address length is slotted in between them below.
        StringBuilder hex = new StringBuilder("000481");
        // The length counts digits, not octets, so "5551234" gives "07" and the header becomes
        // "00040781".
        hex.insert(4, String.format("%02X", from.length()));
        // Addresses are packed two digits per octet, so an odd count is padded with an F nibble.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low digit first: "5551234F" becomes "55", "15", "32", "F4".
            hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        // The protocol identifier 00 and the coding scheme come next, then a fixed seven-octet
        // service-centre timestamp.
        hex.append("00").append(dcs).append("52107021000000");
        byte[] head = hexBytes(hex.toString());
        // The packed user data already starts with its septet-count byte, so the header and the
        // user data are simply concatenated.
        byte[] ud = GsmAlphabet.stringToGsm7BitPacked(body);
        byte[] pdu = new byte[head.length + ud.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(ud, 0, pdu, head.length, ud.length);
        return pdu;
    }

    private static byte[] hexBytes(String hex) {
        // Integer division means a trailing odd hex digit is ignored.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Pairs above 7F wrap into negative bytes; for example "F4" parses to 244 and is
            // stored as -12.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Delivers SMS_RECEIVED as the radio does and runs the service SmsReceiver starts. */
    static void receive(Context context, byte[] pdu) throws Exception {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The receiver reads an array of PDUs together with the 3gpp format, so the array and
        // format are supplied the way the platform supplies them.
        sms.putExtra("pdus", new Object[] { pdu });
        sms.putExtra("format", "3gpp");
        context.sendOrderedBroadcast(sms, null);
        runService(context);
    }

    /** Runs the service that SmsReceiver starts, once the start has come. */
    static void runService(Context context) throws Exception {
        Intent started = null;
        // The receiver may start the service only after the broadcast has been dispatched, so the
        // loop idles the main looper and polls for up to 200 rounds, about two seconds.
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf((Application) context).getNextStartedService();
            // Other services started during the broadcast are drained and skipped until the
            // SmsReceiverService start turns up.
            while (started != null
                    && !SmsReceiverService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf((Application) context).getNextStartedService();
            }
            if (started == null) {
                Thread.sleep(10);
            }
        }
        // The service is driven by hand with the captured intent; flags are 0 and the start id is
        // 1.
        SmsReceiverService service = Robolectric.buildService(SmsReceiverService.class, started)
                .create().startCommand(0, 1).get();
        // The service's work runs off the main thread, so the test waits, up to about two seconds,
        // for it to call stopSelf.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        // A final idle runs whatever the service posted back to the main looper, such as the
        // notification and the popup start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void incomingSmsLandsInInboxNotifiesAndOpensThePopup() throws Exception {
        receive(app, deliverPdu("5551234", "Dinner at eight"));

        Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] { "address", "body", "read" }, null, null, null);
        // Exactly one row must be stored, and it must be unread (read = 0).
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("5551234", c.getString(0));
        assertEquals("Dinner at eight", c.getString(1));
        assertEquals(0, c.getInt(2));
        c.close();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the app uses for new messages.
        assertNotNull(shadowOf(nm).getNotification(MessagingNotification.NEW_MESSAGE_ID));
        Intent popup = shadowOf(app).getNextStartedActivity();
        // The popup is the next activity started, and it carries the message text in its "body"
        // extra.
        assertEquals(NewMessageActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Dinner at eight", popup.getStringExtra("body"));
    }

    @Test
    public void classZeroSmsIsShownAndKeptReadOnlyWhenConfirmed() throws Exception {
        // A coding scheme of 10 marks the message as class 0.
        receive(app, deliverPdu("5551234", "Flash news", "10"));
        // Nothing is written anywhere in the SMS provider before the user has seen the message.
        assertEquals(0, ComposeMessageActivityTest.count(app, "content://sms"));

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassZeroActivity.class.getName(), shown.getComponent().getClassName());
        // Setting up the activity with the started intent is what shows the dialog.
        Robolectric.buildActivity(ClassZeroActivity.class, shown).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Flash news", shadowOf(dialog).getMessage().toString());
        // Confirming with the positive button is what stores the message, and idling lets the
        // insert finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored copy goes into the inbox already marked read.
        assertEquals(1, ComposeMessageActivityTest.count(app, "content://sms/inbox", "read=1"));
    }
}
