/*
 * Checks two compose-screen features against a Robolectric messages app. A color theme chosen from
 * the theme gallery stays with its conversation, and a text picked on the blessing screen is put
 * in the message editor. Each test seeds threads through thread, which also stores one inbox SMS.
 * It then opens the compose screen for a thread id through open. The theme test compares the root
 * layout color that background reads.
 */
package com.daldato.contacts.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.daldato.contacts.R;
import com.daldato.contacts.telephony.ThreadIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ComposeThemeAndBlessingTest {
    private final Application app = ComposeMessageActivityTest.messagesApp();

    /**
     * Resolves the thread id for the address and stores one inbox message in it, so the thread
     * exists with content before the screen opens.
     */
    private long thread(String address) {
        long id = ThreadIds.getThreadId(app, address);
        ConversationListTest.sms(app, "inbox", address, "Hello", id);
        return id;
    }

    private ComposeMessageActivity open(long threadId) {
        return Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
    }

    /**
     * The cast assumes the root layout's background is a ColorDrawable; any other drawable type
     * fails with ClassCastException.
     */
    private static int background(ComposeMessageActivity screen) {
        return ((ColorDrawable) screen.findViewById(R.id.compose_parent_layout).getBackground()).getColor();
    }

    @Test
    public void themePickedInTheGalleryStaysWithItsThread() {
        long ann = thread("5550001");
        long bob = thread("5550002");
        ComposeMessageActivity screen = open(ann);
        int before = background(screen);
        screen.findViewById(R.id.sms_theme_select_btn).performClick();
        Gallery gallery = (Gallery) screen.findViewById(R.id.sms_theme_gallery);
        // Picks the item after the current selection, so the chosen theme differs from the one
        // shown, which the inequality below depends on.
        int position = gallery.getSelectedItemPosition() + 1;
        gallery.performItemClick(null, position, gallery.getItemIdAtPosition(position));
        int picked = background(screen);
        assertNotEquals(before, picked);

        // Fresh screens show the choice is stored per thread: Ann's thread keeps the picked color,
        // and Bob's still has the starting one.
        assertEquals(picked, background(open(ann)));
        assertEquals(before, background(open(bob)));
    }

    @Test
    public void pickedBlessingLandsInTheMessage() {
        ComposeMessageActivity screen = open(thread("5550001"));
        screen.findViewById(R.id.attachment_btn_layout).performClick();
        screen.findViewById(R.id.pick_bless_msg_btn).performClick();
        // The blessing screen is started for a result, so the test builds it from the captured
        // intent and later hands its result back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        BlessMessageActivity bless = Robolectric.buildActivity(BlessMessageActivity.class, asked.intent)
                .setup().get();
        ((ListView) ((ViewPager) bless.findViewById(R.id.bless_msg_content_list)).getChildAt(0))
                .performItemClick(null, 0, 0);
        // Passes the blessing screen's result code and data to the compose screen as if the
        // platform had returned them.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(bless).getResultCode(),
                shadowOf(bless).getResultIntent());
        assertEquals("Happy New Year! Wishing you health, luck and joy all year long.",
                ((EditText) screen.findViewById(R.id.embedded_text_editor)).getText().toString());
    }
}
