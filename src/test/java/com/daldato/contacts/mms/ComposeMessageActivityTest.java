/*
 * Drives the compose screen ComposeMessageActivity and checks what reaches the sms provider and
 * the radio. messagesApp runs for each test through the field initializer. It installs StandIns,
 * reloads the Conversation cache and enables telephony messaging. Sending is observed through
 * ShadowSmsManager: radioSends reports the last send back as successful and runs the send service
 * again for the next message. The other tests add inbox messages with ConversationListTest.sms and
 * check read marking, deleting, rejected sends and finishing on a new thread id. messagesApp,
 * count and radioSends are also used by other tests.
 */
package com.daldato.contacts.mms;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.daldato.contacts.ContactsFixture;
import com.daldato.contacts.ContactsListActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.telephony.ThreadIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ComposeMessageActivityTest {
    /**
     * JUnit makes a new instance for each test method, so this runs before every test and each
     * starts with a freshly loaded cache.
     */
    private final Application app = messagesApp();

    /** The test's application with the stand-ins, the threads cache filled anew and a radio to send with. */
    public static Application messagesApp() {
        StandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        Conversation.loadCache(app);
        // Without this feature flag set on the shadow package manager, the app would have no
        // SMS-capable device to send from.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        return app;
    }

    static int count(Application app, String uri) {
        return count(app, uri, null);
    }

    public static int count(Application app, String uri, String where) {
        // A null where counts every row of the uri.
        Cursor c = app.getContentResolver().query(Uri.parse(uri), null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Lets the radio report the last SMS sent, and the service send the next one. */
    static String radioSends(Application app) throws Exception {
        // Only the last sent multipart message is read, so calls must alternate with sends; each
        // call reports one message and lets the next go out.
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault())
                .getLastSentMultipartTextMessageParams();
        // The sent intent of the last part is fired with RESULT_OK, reporting that message as
        // delivered to the radio.
        PendingIntent result = sent.getSentIntents().get(sent.getSentIntents().size() - 1);
        result.send(app, Activity.RESULT_OK, null);
        // Running the service after the report lets it move on to the next queued message.
        SmsReceiverServiceTest.runService(app);
        return sent.getDestinationAddress();
    }

    @Test
    public void sendingToTwoRecipientsSendsBothAndTheThreadShowsThem() throws Exception {
        ContactsFixture.add("Ann Lee", "5550002");
        ContactsFixture.add("Bo Chen", "5550003");
        ConversationList list = Robolectric.buildActivity(ConversationList.class).setup().get();
        ConversationListTest.settle();
        list.findViewById(R.id.new_message_btn).performClick();
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        screen.recipientsContainer.editText.setText("266"); // Ann's name on the keys
        ((ListView) screen.findViewById(R.id.suggestion_list)).performItemClick(null, 0, 0);
        // Idling lets the picked suggestion become a recipient before the contact picker is
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_add_contact).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ContactsListActivity picker = Robolectric.buildActivity(ContactsListActivity.class, asked.intent).setup().get();
        ListView contacts = (ListView) picker.findViewById(android.R.id.list);
        // The picker loads contacts asynchronously; both fixture contacts must be listed before
        // position 1, Bo, is clicked.
        await(() -> contacts.getCount() == 2);
        contacts.performItemClick(null, 1, 1); // Bo
        picker.findViewById(R.id.contacts_pick_done).performClick();
        // The picker's result code and intent return through the recorded request, adding Bo as
        // the second recipient.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals("[5550002, 5550003]", screen.recipientsContainer.getRecipientNumbers().toString());
        ((EditText) screen.findViewById(R.id.embedded_text_editor)).setText("See you at six");
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.send_layout).performClick();
        SmsReceiverServiceTest.runService(app);

        String first = radioSends(app);
        String second = radioSends(app);
        // The order of the two sends is not fixed, so the addresses are sorted before comparing.
        assertEquals("5550002 5550003", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
        assertEquals(2, count(app, "content://sms/sent"));

        shadowOf(Looper.getMainLooper()).idle();
        ListView history = (ListView) screen.findViewById(R.id.history_list);
        // The thread's history lists both sent messages.
        assertEquals(2, history.getAdapter().getCount());
    }

    @Test
    public void emptyRecipientOrBodyIsNotSent() {
        // Opened with no intent, so there are no recipients yet.
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class).setup().get();
        EditText body = (EditText) screen.findViewById(R.id.embedded_text_editor);
        body.setText("Hello");
        screen.findViewById(R.id.send_layout).performClick();
        screen.recipientsContainer.editText.setText("call me");
        screen.findViewById(R.id.send_layout).performClick();
        screen.recipientsContainer.editText.setText("5550001,");
        body.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.send_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, count(app, "content://sms"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void openingAThreadMarksItsMessagesRead() throws Exception {
        long ann = ThreadIds.getThreadId(app, "5550001");
        ConversationListTest.sms(app, "inbox", "5550001", "Are you there?", ann);
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, ann)).setup().windowFocusChanged(true).get();
        // Read marking completes off the main thread, so this polls up to 100 times at 10 ms until
        // no unread inbox rows remain.
        for (int i = 0; i < 100 && count(app, "content://sms/inbox", "read=0") > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, count(app, "content://sms/inbox", "read=0"));
        assertEquals("5550001", ((TextView) screen.findViewById(R.id.from)).getText().toString());
        assertTrue(screen.findViewById(R.id.embedded_text_editor).isEnabled());
    }

    @Test
    public void deletingAMessageFromItsMenu() throws Exception {
        long ann = ThreadIds.getThreadId(app, "5550001");
        ConversationListTest.sms(app, "inbox", "5550001", "Keep this", ann);
        ConversationListTest.sms(app, "inbox", "5550001", "Delete this", ann);
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, ann)).setup().get();
        ListView history = (ListView) screen.findViewById(R.id.history_list);
        // The row's context menu is built into this ContextMenuBuilder so its items can be invoked
        // directly.
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        View row = null;
        // Rows are found by their text rather than by position, since the list order of the two
        // messages is not assumed.
        for (int i = 0; i < history.getChildCount(); i++) {
            if (hasText(history.getChildAt(i), "Delete this")) {
                row = history.getChildAt(i);
            }
        }
        row.findViewById(R.id.content_layout).createContextMenu(menu);
        // Menu item 18 is invoked, and confirm() then answers the dialog it opens.
        menu.performIdentifierAction(18, 0);
        ContactsFixture.confirm();

        Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), new String[] { "body" },
                null, null, null);
        // Only the kept message remains in the provider.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Keep this", c.getString(0));
        c.close();
    }

    @Test
    public void openingADeletedThreadOnTopOfAnOpenOneClosesTheScreen() {
        long ann = ThreadIds.getThreadId(app, "5550001");
        ConversationListTest.sms(app, "inbox", "5550001", "Are you there?", ann);
        ActivityController<ComposeMessageActivity> controller = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, ann)).setup();
        // A new intent for a thread id 1000 above the open one must finish the screen instead of
        // showing it.
        controller.newIntent(ComposeMessageActivity.createIntent(app, ann + 1000));
        assertTrue(controller.get().isFinishing());
        // The screen is destroyed and the main looper idled for a second, so its delayed work runs
        // within this test.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void theMessageEditorTakesTyping() {
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.embedded_text_editor).isFocusableInTouchMode());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly; it stops at
     * the first match.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
