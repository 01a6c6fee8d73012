package com.daldato.contacts;

import static com.daldato.contacts.ContactsFixture.answer;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ReportServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Settings, feedback: an empty text is not sent, a text reaches the feedback server. */
    @Test
    public void feedbackTextReachesTheServerAndAnEmptyOneIsNotSent() throws Exception {
        StandIns.install();
        ContactsSettingsActivity settings = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        for (String text : new String[] { "", "Fast" }) {
            settings.findViewById(R.id.feedback).performClick();
            answer(text);
        }
        // the first feedback the server got is the second one
        assertTrue(ReportServer.await("/api/feedback", "text=").endsWith("text=Fast"));
    }
}
