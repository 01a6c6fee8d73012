/*
 * Drives MMS sending end to end on Robolectric with native graphics. A camera photo is attached,
 * sent, checked in the encoded PDU, viewed and saved, then forwarded as a draft and resent. A
 * second test checks that a small photo arriving across a pause is still sent as MMS. waitFor is
 * the shared wait, polling a condition while draining the main looper. Captured service start
 * intents and the SmsManager shadow sit between the compose screen and the checks, and content
 * provider counts confirm each message's folder.
 */
package com.daldato.contacts.mms;

import static com.daldato.contacts.mms.ComposeMessageActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.daldato.contacts.R;
import com.daldato.contacts.mms.model.MediaModel;
import com.daldato.contacts.mms.ui.MmsShowActivity;
import com.daldato.contacts.mms.transaction.TransactionService;
import com.daldato.contacts.telephony.ThreadIds;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.SendReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MmsMessageTest {

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds in all, idling the main looper
     * each time so posted results land; fails the test if the condition is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pictureSentAsMmsIsShownAndSaved() throws Exception {
        Application app = ComposeMessageActivityTest.messagesApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a photo far over the size limit
        Bitmap photo = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        // Seeded random noise keeps the image hard to compress, so its JPEG stays large, and
        // identical on every run.
        Random random = new Random(1);
        for (int y = 0; y < 960; y++) {
            for (int x = 0; x < 1280; x++) {
                photo.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }

        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class).setup().get();
        // The trailing comma completes the number as a recipient.
        compose.recipientsContainer.editText.setText("5550123,");
        compose.findViewById(R.id.attachment_btn_layout).performClick();
        compose.findViewById(R.id.pick_photo_btn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the picker dialog starts the camera; its started intent is answered below with
        // the bitmap in the "data" extra.
        shadowOf(picker).clickOnItem(0);
        Intent camera = shadowOf(compose).getNextStartedActivity();
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> compose.findViewById(R.id.mms_attachment_editor).isShown());
        // The stored capture must exceed 300 * 1024 = 307200 bytes, so the size check on the sent
        // part below shows the picture was reduced before sending.
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles()[0];
        assertTrue(shot.length() > 300 * 1024);
        ((EditText) compose.findViewById(R.id.embedded_text_editor)).setText("Look at this");
        compose.findViewById(R.id.send_layout).performClick();

        waitFor(() -> count(app, "content://mms/outbox") == 1);
        Intent start = null;
        // Drains every queued service start and keeps the last one, which must target
        // TransactionService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            start = i;
        }
        assertEquals(TransactionService.class.getName(), start.getComponent().getClassName());
        // The service does not run by itself here; it is built from the captured intent and given
        // one start command.
        Robolectric.buildService(TransactionService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams() != null);
        Uri pduUri = shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams().getContentUri();
        SendReq sent;
        try (InputStream in = app.getContentResolver().openInputStream(pduUri)) {
            // Parses the bytes handed to the SmsManager shadow back into a SendReq, so recipient,
            // part count and part size can be checked.
            sent = (SendReq) new PduParser(in.readAllBytes(), true).parse();
        }
        assertEquals("5550123", sent.getTo()[0].getString());
        assertEquals(2, sent.getBody().getPartsNum());
        // The body has two parts, and part 1 is held to the 307200-byte limit.
        assertTrue(sent.getBody().getPart(1).getDataLength() <= 300 * 1024);

        // The message reaches the sent folder only after the send completes, and the history list
        // needs its one row before that row is clicked.
        waitFor(() -> count(app, "content://mms/sent") == 1);
        ListView history = (ListView) compose.findViewById(R.id.history_list);
        waitFor(() -> history.getChildCount() == 1);
        history.getChildAt(0).findViewById(R.id.content_layout).performClick();
        MmsShowActivity show = Robolectric.buildActivity(MmsShowActivity.class,
                shadowOf(compose).getNextStartedActivity()).setup().get();
        ListView parts = show.getListView();
        assertEquals(2, parts.getAdapter().getCount());
        // Selects part 1, the picture, before saving; the expected file name is built from that
        // part's Uri last segment under DXContacts.
        parts.performItemClick(null, 1, 1);
        show.findViewById(R.id.mms_show_image_save_btn).performClick();
        String partId = ((MediaModel) parts.getAdapter().getItem(1)).getUri().getLastPathSegment();
        File saved = new File(Environment.getExternalStorageDirectory(), "DXContacts/DXImage_" + partId + ".jpg");
        assertTrue(saved.length() > 0);

        // forwarded, its picture and text are kept as an MMS draft each time the screen is left, and
        // go out again as an MMS from the thread
        ContextMenuBuilder menu = new ContextMenuBuilder(compose);
        history.getChildAt(0).findViewById(R.id.content_layout).createContextMenu(menu);
        // Context menu item 21 opens a new compose screen carrying the message, read back from the
        // application's started activities.
        menu.performIdentifierAction(21, 0);
        ActivityController<ComposeMessageActivity> forward = Robolectric.buildActivity(
                ComposeMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        forward.get().recipientsContainer.editText.setText("5550199,");
        // Idles so the recipient text is processed before the screen is left.
        shadowOf(Looper.getMainLooper()).idle();
        forward.pause().stop();
        waitFor(() -> count(app, "content://mms/drafts") == 1);
        // A second leave cycle saves the draft again; the wait below, on threads named saveDraft,
        // makes sure that save is done before the list reads it.
        forward.restart().start().resume().pause().stop();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("saveDraft")));
        ConversationList tab = Robolectric.buildActivity(ConversationList.class).setup().get();
        ConversationListTest.settle();
        // The list row for the new recipient shows the has-draft prefix.
        assertTrue(((TextView) ConversationListTest.row((ListView) tab.findViewById(android.R.id.list), "5550199")
                .findViewById(R.id.subject)).getText().toString().startsWith(tab.getString(R.string.has_draft)));
        ComposeMessageActivity draft = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, ThreadIds.getThreadId(app, "5550199"))).setup().get();
        assertEquals("Look at this", ((EditText) draft.findViewById(R.id.embedded_text_editor)).getText().toString());
        assertTrue(draft.findViewById(R.id.mms_attachment_editor).isShown());
        draft.findViewById(R.id.send_layout).performClick();
        // Sending the draft moves it to the outbox and out of drafts; the first message is already
        // in sent, so the outbox holds one, and no SMS row shows it went out as MMS.
        waitFor(() -> count(app, "content://mms/outbox") == 1 && count(app, "content://mms/drafts") == 0);
        assertEquals(0, count(app, "content://sms"));
    }

    @Test
    public void smallPictureGoesOutAsMmsAfterTheScreenResumes() throws Exception {
        Application app = ComposeMessageActivityTest.messagesApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<ComposeMessageActivity> screen = Robolectric.buildActivity(ComposeMessageActivity.class)
                .setup();
        ComposeMessageActivity compose = screen.get();
        // One second of main-looper time lets the screen's delayed setup run before any input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        compose.recipientsContainer.editText.setText("5550555,");
        ((EditText) compose.findViewById(R.id.embedded_text_editor)).setText("Small one");
        compose.findViewById(R.id.attachment_btn_layout).performClick();
        compose.findViewById(R.id.pick_photo_btn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The result arrives while the screen is restarted and started but not yet resumed, so the
        // attachment must survive delivery before onResume.
        screen.pause().stop().restart().start();
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After resume and another second the attachment editor is shown, and sending yields one
        // outbox MMS and no SMS.
        assertTrue(compose.findViewById(R.id.mms_attachment_editor).isShown());
        compose.findViewById(R.id.send_layout).performClick();

        waitFor(() -> count(app, "content://mms/outbox") == 1);
        assertEquals(0, count(app, "content://sms"));
    }
}
