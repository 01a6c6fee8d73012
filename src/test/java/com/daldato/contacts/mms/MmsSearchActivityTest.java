/*
 * Checks message search on Robolectric with a custom AsyncQueryHandler shadow. A search intent
 * lists matching messages, and a click opens the thread along with the term to highlight. A term
 * passed only as EXTRA_DATA_KEY also works and titles the results.
 */
package com.daldato.contacts.mms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.telephony.ThreadIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ShadowPostedAsyncQueryHandler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostedAsyncQueryHandler.class)
public class MmsSearchActivityTest {
    private final Application app = ComposeMessageActivityTest.messagesApp();

    /**
     * Idles the main looper after setup so the query result is shown before the list is read.
     */
    private MmsSearchActivity search(Intent intent) {
        MmsSearchActivity screen = Robolectric.buildActivity(MmsSearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void searchFindsAMessageByAWordAndOpensItsThread() {
        long ann = ThreadIds.getThreadId(app, "5550001");
        ConversationListTest.sms(app, "inbox", "5550001", "Dinner at eight", ann);
        ConversationListTest.sms(app, "sent", "5550002", "Lunch tomorrow", ThreadIds.getThreadId(app, "5550002"));

        // The query "dinner " matches "Dinner at eight" despite its case and trailing space; the
        // open intent then carries the trimmed term "dinner" and Ann's thread id.
        MmsSearchActivity screen = search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "dinner "));
        ListView list = screen.getListView();
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ann, open.getLongExtra("thread_id", 0));
        assertEquals("dinner", open.getStringExtra("highlight"));

        // No QUERY extra here; the term comes only from EXTRA_DATA_KEY, and the header uses the
        // plural form for one result.
        MmsSearchActivity suggested = search(new Intent(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.EXTRA_DATA_KEY, "lunch"));
        assertEquals(1, suggested.getListView().getAdapter().getCount());
        assertEquals(suggested.getResources().getQuantityString(R.plurals.search_results_title, 1, 1, "lunch"),
                ((TextView) suggested.findViewById(R.id.header_title)).getText().toString());
    }
}
