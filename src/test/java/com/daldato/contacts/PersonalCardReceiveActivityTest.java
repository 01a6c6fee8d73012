/*
 * Drives the card swap end to end. annaSwaps stores an own card, turns the Wi-Fi preference on,
 * sets one scan result and opens PersonalCardReceiveActivity; otherPhoneSwaps then posts a second
 * card over HTTP with one BSSID, as the other phone would. When both sides name the same BSSID,
 * the server answers with the own card and the activity gains the other one, and dragging that
 * card up saves its phone number to the contacts provider. With different BSSIDs the answer holds
 * no matches, and dismissing the error dialog finishes the activity.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;

import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.DragableRelativeLayout;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PersonalCardReceiveActivityTest {

    /** The other phone: posts its card with the access point it sees; returns the server's answer. */
    private static JSONObject otherPhoneSwaps(String card, String bssid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://pairing.service.example/Bump").openConnection();
        // Enabling output makes HttpURLConnection send a POST whose body is {payload:{name,data},
        // criteria:{wifi:[bssid]}}.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("payload", new JSONObject().put("name", "Ben").put("data", card))
                    .put("criteria", new JSONObject().put("wifi", new JSONArray().put(bssid))).toString()
                    .getBytes("UTF-8"));
        }
        // With the \A delimiter, next() returns the whole response body as one token, which is
        // parsed as JSON.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** Anna's phone, with her card and Wi-Fi matching on, sees one access point and opens the swap. */
    private PersonalCardReceiveActivity annaSwaps() {
        StandIns.install();
        PersonalCardData own = new PersonalCardData();
        own.addKeyValue("name", "Anna");
        // Written before the activity is built, so the card already exists when the activity
        // starts.
        own.writeToFile();
        SettingsUtils.setBooleanPref(context, "key_wifi_enabled", true);
        ScanResult accessPoint = new ScanResult();
        accessPoint.BSSID = "00:11:22:33:44:55";
        // The only scan result; the matching test posts this same BSSID from the other phone.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Arrays.asList(accessPoint));
        return Robolectric.buildActivity(PersonalCardReceiveActivity.class).setup().get();
    }

    @Test
    public void phonesOnOneWifiSwapCardsAndTheCardDraggedUpIsSaved() throws Exception {
        final PersonalCardReceiveActivity activity = annaSwaps();
        PersonalCardData bens = new PersonalCardData();
        bens.addKeyValue("name", "Ben");
        bens.addKeyValue("phone", "5550123");
        // Same BSSID as the scan result set in annaSwaps, so the two requests are matched.
        JSONObject answer = otherPhoneSwaps(bens.convertToString(), "00:11:22:33:44:55");
        // The answer carries the own card under matches[0].data, which shows the other side
        // received it.
        assertEquals("Anna", PersonalCardData.makeFromString(
                answer.getJSONArray("matches").getJSONObject(0).getString("data")).getDisplayName());
        // The other card reaches the activity asynchronously, so the test waits before counting.
        await(() -> !activity.cards.isEmpty());
        assertEquals(1, activity.cards.size());

        DragableRelativeLayout card = (DragableRelativeLayout) activity.cardGallery.getChildAt(0);
        // A fling from y=300 to y=20 with a y velocity of -3000 moves the card upward, the gesture
        // that saves it.
        card.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 20, 0), 0, -3000);
        // Advances the main looper's clock by 1100 ms so work posted after the fling runs.
        // computeScroll then steps the card's scroll, after which the activity is expected to be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        card.computeScroll();
        assertTrue(activity.isFinishing());
        // The saved card appears as a phone row whose number is the one in the other card.
        try (Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[] { Phone.NUMBER }, null, null, null)) {
            assertTrue(phones.moveToFirst());
            assertEquals("5550123", phones.getString(0));
        }
    }

    @Test
    public void phonesOnOtherWifisGetNoCardAndThePairingErrorClosesTheScreen() throws Exception {
        PersonalCardReceiveActivity activity = annaSwaps();
        // An empty card posted from a BSSID that is not among the scan results.
        JSONObject answer = otherPhoneSwaps(new PersonalCardData().convertToString(), "66:77:88:99:aa:bb");
        assertEquals(0, answer.getJSONArray("matches").length());
        // The error dialog appears asynchronously. Dismissing it and idling the looper lets the
        // dismiss handling finish the activity.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
