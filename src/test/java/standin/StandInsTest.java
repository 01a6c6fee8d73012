package standin;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.Telephony;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-ins serve the app's contacts, call log and SMS writes back to its readers. */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        StandIns.install();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /** The first row's columns, joined by spaces. */
    private String first(Uri uri, String selection, String sort, String... columns) {
        Cursor c = resolver.query(uri, columns, selection, null, sort);
        try {
            c.moveToFirst();
            StringBuilder row = new StringBuilder(c.getString(0));
            for (int i = 1; i < columns.length; i++) {
                row.append(' ').append(c.getString(i));
            }
            return row.toString();
        } finally {
            c.close();
        }
    }

    @Test
    public void simContactIsFoundByPhoneLookupAndContacts() throws Exception {
        // as SimContactImporter.insertContactFromCursor
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_SUSPENDED)
                .build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, "Ann").build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).withValue(Phone.NUMBER, "13800138000")
                .withValue(Data.IS_PRIMARY, 1).build());
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);

        assertEquals("Ann 13800138000", first(Phone.CONTENT_URI, null, null,
                Phone.DISPLAY_NAME, Phone.NUMBER));
        assertEquals("Ann", first(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode("+86 138-0013-8000")), null, null, PhoneLookup.DISPLAY_NAME));
        assertEquals("Ann 1", first(Contacts.CONTENT_URI, null, null,
                Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER));
    }

    @Test
    public void restoredCallsAreListedNewestFirst() throws Exception {
        // as CallLogRecord.insertCallLog, applied by BackupManager3
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (int i = 1; i <= 2; i++) {
            ContentValues values = new ContentValues();
            values.put(Calls.DATE, 1000L * i);
            values.put(Calls.DURATION, 0L);
            values.put(Calls.TYPE, Calls.MISSED_TYPE);
            values.put(Calls.NUMBER, "1000" + i);
            ops.add(ContentProviderOperation.newInsert(Calls.CONTENT_URI).withValues(values)
                    .build());
        }
        resolver.applyBatch(Calls.CONTENT_URI.getAuthority(), ops);

        // as ContactMatchManager's call log query for the dialer
        assertEquals("10002 3 1", first(Calls.CONTENT_URI, null, "date DESC",
                Calls.NUMBER, Calls.TYPE, Calls.NEW));
    }

    @Test
    public void incomingSmsOpensAConversation() {
        // as NewYearReceiver
        ContentValues values = new ContentValues();
        values.put("address", "10086");
        values.put("body", "hello");
        values.put("date", 5000L);
        values.put("thread_id", Telephony.Threads.getOrCreateThreadId(context, "10086"));
        values.put("read", 0);
        values.put("type", 1);
        resolver.insert(Uri.parse("content://sms/inbox"), values);

        // as ConversationListFragment, then the recipient's address
        Uri threads = Uri.parse("content://mms-sms/conversations?simple=true");
        String[] row = first(threads, null, "date DESC", "_id", "recipient_ids", "message_count",
                "snippet", "read").split(" ");
        assertEquals("1 hello 0", row[2] + " " + row[3] + " " + row[4]);
        assertEquals("10086", first(Uri.parse("content://mms-sms/canonical-address/" + row[1]),
                null, null, "address"));
        assertEquals("sms hello", first(Uri.parse("content://mms-sms/conversations/" + row[0]),
                null, null, "transport_type", "body"));
    }

    @Test
    public void placeholderHostReachesLoopback() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http://api.contacts.example:" + server.getAddress().getPort());
            assertEquals(204, ((HttpURLConnection) url.openConnection()).getResponseCode());
        } finally {
            server.stop(0);
        }
    }
}
