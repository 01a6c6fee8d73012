/*
 * Exercises the personal card tab. setUp registers a fresh accelerometer, and cardTab opens
 * PersonalCardActivity and checks that a first visit starts the guide. One test makes a card
 * through the edit screen, with a picked photo, then checks that the tab shows it after a pause
 * and resume and that the SMS button fills a message with its fields. The other uses shake, which
 * the settings test also calls, to show the missing-card error and then, once a card exists, to
 * open the swap screen.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.mms.ComposeMessageActivity;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.widget.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PersonalCardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        StandIns.install();
        // Each test registers its own accelerometer here, before any activity is built.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    /** The card tab on its first visit, which shows the guide. */
    private ActivityController<PersonalCardActivity> cardTab() {
        ActivityController<PersonalCardActivity> tab = Robolectric.buildActivity(PersonalCardActivity.class).setup();
        // Reading the guide launch also removes it from the started-activity queue, so later
        // getNextStartedActivity calls see only the test's own launches.
        assertEquals(PersonalCardGuideActivity.class.getName(),
                shadowOf(tab.get()).getNextStartedActivity().getComponent().getClassName());
        return tab;
    }

    private static void type(View editor, String text) {
        ((EditText) editor).setText(text);
    }

    @Test
    public void ownCardIsMadeShownOnTheTabAndSentBySms() throws Exception {
        ActivityController<PersonalCardActivity> tab = cardTab();
        Activity card = tab.get();
        // With no card yet, the new-card button leads to PersonalCardEditActivity, which follow()
        // picks up.
        card.findViewById(R.id.personal_card_new_card_button).performClick();
        Activity edit = follow(card, PersonalCardEditActivity.class);
        type(edit.findViewById(R.id.personal_card_edit_name), "Anna");
        View fields = edit.findViewById(R.id.personal_card_edit_editor);
        // Field editors are found by their tag, the card key each one fills.
        type(fields.findViewWithTag("phone"), "5550100");
        type(fields.findViewWithTag("email"), "anna@example.com");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        edit.findViewById(R.id.personal_card_edit_avatar_view).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the avatar dialog starts an activity for a picture. The result is handed back
        // with an 8x8 bitmap under the "data" extra, which the card later stores as photo bytes.
        choices.performItemClick(null, 1, 1);
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, picked);
        edit.findViewById(R.id.personal_card_edit_bottom_panel_finish_button).performClick();
        assertTrue(edit.isFinishing());

        // A pause and resume, as on returning from the edit screen; afterwards the card layout is
        // expected to be visible with the new name.
        tab.pause().resume();
        assertEquals(View.VISIBLE, card.findViewById(R.id.personal_card_card_layout).getVisibility());
        assertEquals("Anna", ((TextView) card.findViewById(R.id.personal_card_name)).getText().toString());
        // The picked bitmap ends up in the saved card as a byte array under the photo key.
        assertTrue(PersonalCardData.readFromFile().getKeyValues("photo") instanceof byte[]);
        card.findViewById(R.id.personal_card_send_sms_button).performClick();
        ComposeMessageActivity compose = follow(card, ComposeMessageActivity.class);
        String text = ((EditText) compose.findViewById(R.id.embedded_text_editor)).getText().toString();
        // The SMS text starts with the name line, and each field appears as a line ending in
        // :value.
        assertTrue(text, text.startsWith("Anna\n") && text.contains(":5550100\n")
                && text.contains(":anna@example.com\n"));
    }

    /** A jolt of the given m/s² along z, then back to rest. */
    static void shake(Sensor accelerometer, float jolt) {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        // Two events, gravity plus the jolt on z and then gravity alone, so the reading rises by
        // exactly the jolt and falls back. For example, a jolt of 8 gives z = 9.80665 + 8 =
        // 17.80665 and then 9.80665.
        for (float z : new float[] { SensorManager.GRAVITY_EARTH + jolt, SensorManager.GRAVITY_EARTH }) {
            // Each event is delivered to the listeners registered with the shadow sensor manager.
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, z }).build());
        }
    }

    @Test
    public void shakeWithoutACardShowsTheErrorAndWithOneOpensTheSwap() throws Exception {
        Activity card = cardTab().get();
        // 8 m/s², above the default threshold 6
        shake(accelerometer, 8);
        android.app.AlertDialog error = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.error_no_personal_card), shadowOf(error).getMessage().toString());
        // Confirming the error and idling the looper clears the dialog before the second shake.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PersonalCardData own = new PersonalCardData();
        own.addKeyValue("name", "Anna");
        own.writeToFile();
        // One second of real time passes between the two shakes; the second shake now finds the
        // saved card.
        Thread.sleep(1000);
        shake(accelerometer, 8);
        // With a card saved, the same jolt starts PersonalCardReceiveActivity instead of the
        // error.
        assertEquals(PersonalCardReceiveActivity.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
