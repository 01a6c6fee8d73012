/*
 * Opens the ad screen against AdServer and checks the form it sent, the first ad's title and
 * index, and the download started by its open button. A second test switches AdServerConnector to
 * the production environment before the screen is built and expects the same ad.
 */
package com.daldato.advertise.ui;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.daldato.advertise.client.AdServerConnector;
import com.daldato.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AdServer;
import standin.StandIns;
import standin.TlsTestRunner;

@RunWith(TlsTestRunner.class)
public class ADMainActivityTest {

    /** The ads the server answers are shown; the first needs an app that is missing, so it downloads. */
    @Test
    public void showsTheServersAdsAndDownloadsOneWhoseAppIsMissing() throws Exception {
        StandIns.install();
        ADMainActivity activity = Robolectric.buildActivity(ADMainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.ad_title);
        // The title stays empty until the server's answer has been shown, so polling it waits for
        // the load.
        await(() -> title.getText().length() > 0);
        // The request form must name the app's own package.
        assertTrue(AdServer.lastForm().contains("package=com.daldato.contacts"));
        assertEquals("Notes", title.getText().toString());
        // "1/2" means the first of two ads is on screen.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.ad_index)).getText().toString());

        activity.findViewById(R.id.ad_open).performClick();
        // Opening an ad whose app is missing starts a view of its download address instead of
        // launching the app.
        assertEquals("http://ak.adserver.example/d/1",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** In production, the environment the dialer sets, the ads come from the production server over TLS. */
    @Test
    public void showsTheProductionServersAds() throws Exception {
        StandIns.install();
        // Set before the activity is built, so the connector picks up the production environment
        // for this screen's request.
        AdServerConnector.setEnvironment("prod");
        ADMainActivity activity = Robolectric.buildActivity(ADMainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.ad_title);
        await(() -> title.getText().length() > 0);
        assertEquals("Notes", title.getText().toString());
    }
}
