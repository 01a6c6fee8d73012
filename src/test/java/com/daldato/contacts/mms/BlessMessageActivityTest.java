/*
 * Opens BlessMessageActivity against BlessingServer, which publishes templates as lines of type,
 * id and text separated by "@#". The test checks three things. The published type joins the
 * built-in types, a second publish on the same day is not fetched, and picking a text starts
 * ComposeMessageActivity with that text and the "address" extra given when opening.
 */
package com.daldato.contacts.mms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.ListView;

import com.daldato.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.BlessingServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class BlessMessageActivityTest {

    /**
     * The main looper is idled for 400 ms after setup so work posted at startup has run before the
     * caller reads the screen.
     */
    private static BlessMessageActivity open(Intent intent) {
        BlessMessageActivity screen = Robolectric.buildActivity(BlessMessageActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return screen;
    }

    /**
     * Type names are read from the Gallery adapter's items in display order.
     */
    private static String[] types(BlessMessageActivity screen) {
        Gallery gallery = (Gallery) screen.findViewById(R.id.types_list);
        String[] names = new String[gallery.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((SortableEntry) gallery.getAdapter().getItem(i)).getKey();
        }
        return names;
    }

    /**
     * The ViewPager's first child is the text list shown on opening.
     */
    private static ListView page(BlessMessageActivity screen) {
        return (ListView) ((ViewPager) screen.findViewById(R.id.bless_msg_content_list)).getChildAt(0);
    }

    @Test
    public void templatesRefreshOnceADayAndGoToCompose() throws Exception {
        StandIns.install();
        BlessingServer.publish("Wedding@#5@#All the best on your wedding day!\n");
        BlessMessageActivity screen = open(new Intent());
        // The fetch runs off the main thread, so this polls up to 100 times at 50 ms, idling the
        // main looper each round, until five types are present.
        for (int i = 0; i < 100 && types(screen).length < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[New Year, Spring Festival, Birthday, Thanks, Wedding]",
                java.util.Arrays.toString(types(screen)));

        // a second change the same day is not fetched
        BlessingServer.publish("Wedding@#5@#Congratulations to the happy couple!\n");
        // Reopened the same day, the Wedding id 5 entry must still hold only the first publish's
        // text.
        screen = open(new Intent().putExtra("address", "5550001"));
        // A fixed wait, since when nothing should be fetched there is no change to poll for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[All the best on your wedding day!]", BlessingManager.getInstance(screen)
                .getBlessings().get(new SortableEntry("Wedding", "5")).toString());

        ListView texts = page(screen);
        String first = (String) texts.getItemAtPosition(0);
        assertEquals("Happy New Year! Wishing you health, luck and joy all year long.", first);
        // Clicking the first New Year text must pass it as "sms_body", together with the address
        // given when opening.
        texts.performItemClick(null, 0, 0);
        Intent compose = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.daldato.contacts.mms.ComposeMessageActivity", compose.getComponent().getClassName());
        assertEquals(first, compose.getStringExtra("sms_body"));
        assertEquals("5550001", compose.getStringExtra("address"));
    }
}
