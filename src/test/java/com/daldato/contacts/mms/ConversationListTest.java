package com.daldato.contacts.mms;

import static com.daldato.contacts.ContactsFixture.confirm;
import static com.daldato.contacts.mms.ComposeMessageActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.ContactsFixture;
import com.daldato.contacts.DialtactsActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.telephony.ThreadIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private final Application app = ComposeMessageActivityTest.messagesApp();

    /**
     * box becomes the last path segment, so "inbox" or "sent" selects the folder the row is
     * written to; the inserted row's Uri is returned.
     */
    static Uri sms(Application app, String box, String address, String body, long thread) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("thread_id", thread);
        return app.getContentResolver().insert(Uri.parse("content://sms/" + box), v);
    }

    /** Waits for the background loads (names, counts) and shows their result. */
    static void settle() throws InterruptedException {
        // Ten rounds of 50 ms give background work about half a second, and each round drains
        // whatever it posted to the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Only children currently laid out are searched, and the match is by prefix of the from text;
     * throws AssertionError when no row matches.
     */
    static View row(ListView list, String from) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.from)).getText().toString().startsWith(from)) {
                return row;
            }
        }
        throw new AssertionError("no row from " + from);
    }

    @Test
    public void threadsShowNamesUnreadCountsAndDrafts() throws Exception {
        ContactsFixture.add("Ann Lee", "5550001");
        long ann = ThreadIds.getThreadId(app, "5550001");
        sms(app, "inbox", "5550001", "Are you there?", ann);
        sms(app, "inbox", "5550001", "Call me", ann);
        long bob = ThreadIds.getThreadId(app, "5550002");
        sms(app, "sent", "5550002", "Hi Bob", bob);
        // The draft row has no address and is tied to Bob's thread only by thread_id; type 3 is
        // the platform's SMS draft type.
        ContentValues draft = new ContentValues();
        draft.put("thread_id", bob);
        draft.put("body", "Unfinished");
        draft.put("type", 3);
        app.getContentResolver().insert(Uri.parse("content://sms"), draft);

        ConversationList screen = Robolectric.buildActivity(ConversationList.class).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Two rows: the draft joins Bob's thread instead of forming a third one.
        assertEquals(2, list.getAdapter().getCount());
        View annRow = row(list, "Ann Lee");
        // Ann's two inbox messages show as an unread count of 2, and her contact name replaces the
        // number.
        assertEquals("2", ((TextView) annRow.findViewById(R.id.new_sms_indicator)).getText().toString());
        assertEquals(View.VISIBLE, annRow.findViewById(R.id.new_sms_indicator).getVisibility());
        // Bob has no contact, so his row is found by number; his sent message plus draft give a
        // draft subject and no unread badge.
        View bobRow = row(list, "5550002");
        assertTrue(((TextView) bobRow.findViewById(R.id.subject)).getText().toString()
                .startsWith(screen.getString(R.string.has_draft)));
        assertEquals(View.GONE, bobRow.findViewById(R.id.new_sms_indicator).getVisibility());
    }

    @Test
    public void deletingAThreadRemovesItsMessages() throws Exception {
        long ann = ThreadIds.getThreadId(app, "5550001");
        sms(app, "inbox", "5550001", "Are you there?", ann);
        long bob = ThreadIds.getThreadId(app, "5550002");
        sms(app, "inbox", "5550002", "Hi", bob);

        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, ann)).setup().get();
        // Menu item 1 followed by confirm() removes Ann's thread: afterwards only Bob's message
        // and conversation remain, and the screen finishes.
        shadowOf(thread).clickMenuItem(1);
        confirm();

        assertTrue(thread.isFinishing());
        assertEquals(1, count(app, "content://sms"));
        assertEquals(1, count(app, "content://mms-sms/conversations"));
    }

    @Test
    public void multiDeleteRemovesTheChosenThreads() throws Exception {
        for (int i = 1; i <= 3; i++) {
            sms(app, "inbox", "555000" + i, "Message " + i, ThreadIds.getThreadId(app, "555000" + i));
        }
        DeleteConversationsActivity screen = Robolectric.buildActivity(DeleteConversationsActivity.class)
                .setup().get();
        ListView list = screen.getListView();
        // Rows 0 and 2 are chosen, so one of the three threads is left after the delete is
        // confirmed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 0);
        screen.findViewById(R.id.delete_conv_ok_btn).performClick();
        confirm();

        assertTrue(screen.isFinishing());
        assertEquals(1, count(app, "content://sms"));
        assertEquals(1, count(app, "content://mms-sms/conversations"));
    }

    @Test
    public void backOnTheMessagesTabMovesTheTaskBack() throws Exception {
        // The launcher activity is started under the DialtactsSmsEntryActivity class name, which
        // is how the test reaches the messages tab.
        DialtactsActivity launcher = Robolectric.buildActivity(DialtactsActivity.class, new Intent(
                Intent.ACTION_MAIN).setClassName(app, "com.daldato.contacts.DialtactsSmsEntryActivity")).setup().get();
        settle();
        // Back here must send the task to the background rather than finish the activity.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(launcher).isTaskMovedToBack());
        assertFalse(launcher.isFinishing());
    }
}
