/*
 * Tests DialtactsActivity, a host that shows one of four tab pages as an embedded activity through
 * its LocalActivityManager. The helpers build launcher-style intents for the named entry classes,
 * start the host and call settle(), read the page currently shown, and collect the names of
 * shortcut-install broadcasts. The tests check which page each launch intent opens, the tab and
 * back-key behaviour, what the first and third starts do, the guides after the welcome screen, the
 * shortcut entries and the update prompt. StandIns.install() runs before each test, and
 * ShadowPostedAsyncQueryHandler is applied to every test in the class.
 */
package com.daldato.contacts;

import static com.daldato.contacts.ContactsFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.appupdate.DownloadService;
import com.daldato.appupdate.UpdateManager;
import com.daldato.contacts.mms.ConversationList;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ShadowPostedAsyncQueryHandler;
import standin.StandIns;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostedAsyncQueryHandler.class)
public class DialtactsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installStandIns() {
        StandIns.install();
    }

    /**
     * Class names are relative to com.daldato.contacts; for example
     * entry("DialtactsSmsEntryActivity") targets com.daldato.contacts.DialtactsSmsEntryActivity
     * with ACTION_MAIN, as a launcher tap would.
     */
    private Intent entry(String name) {
        return new Intent(Intent.ACTION_MAIN).setClassName(app, "com.daldato.contacts." + name);
    }

    /**
     * Every start calls settle() after setup, and the tests inspect the page only after that.
     */
    private DialtactsActivity start(Intent intent) throws InterruptedException {
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Returns the embedded page activity, not the host, so assertions on page classes and views go
     * through this.
     */
    private static Activity page(DialtactsActivity activity) {
        return activity.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Scans every broadcast sent since the test began, not only those of the last start. The
     * second-start check in firstStartInstallsTwoShortcutsAndWelcomes relies on this: a total that
     * stays at 2 means the second start sent no new shortcuts.
     */
    private List<String> shortcutNames() {
        List<String> names = new ArrayList<String>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                names.add(sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        return names;
    }

    @Test
    public void eachTabOpensItsScreen() throws Exception {
        DialtactsActivity activity = start(entry("DialtactsActivity"));
        Class<?>[] screens = {TwelveKeyDialer.class, ContactsListActivity.class, ConversationList.class,
                PersonalCardActivity.class};
        // Tab order is dialer, contacts list, conversations, personal card, matching the screens
        // array index for index.
        assertEquals(4, activity.getTabWidget().getChildCount());
        // Tabs are clicked from last to first, so the dialer tab is clicked last and is the
        // current page for the dial pad check below.
        for (int i = 3; i >= 0; i--) {
            activity.getTabWidget().getChildAt(i).performClick();
            settle();
            assertEquals(screens[i], page(activity).getClass());
            assertTrue(activity.getTabWidget().getChildAt(i).isSelected());
        }
        // A tap on the current tab again: the dialer shows its hidden dial pad.
        View dialpad = page(activity).findViewById(R.id.dialpad_layout);
        // The first back key press hides the dial pad, which backMovesTheTaskToTheBack also relies
        // on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, dialpad.getVisibility());
        activity.getTabWidget().getChildAt(0).performClick();
        assertEquals(View.VISIBLE, dialpad.getVisibility());
    }

    @Test
    public void launchIntentsChooseThePage() throws Exception {
        // An ACTION_DIAL intent with tel:10086 opens the dialer page with "10086" already in its
        // digits field.
        DialtactsActivity dial = start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"))
                .setClass(app, DialtactsActivity.class));
        assertEquals(TwelveKeyDialer.class, page(dial).getClass());
        assertEquals("10086", ((TextView) page(dial).findViewById(R.id.digits)).getText().toString());
        // The SMS entry class and a MAIN intent with the mms-sms type both open ConversationList;
        // the contacts entry class opens the contacts list.
        assertEquals(ConversationList.class, page(start(entry("DialtactsSmsEntryActivity"))).getClass());
        assertEquals(ConversationList.class, page(start(new Intent(Intent.ACTION_MAIN)
                .setType("vnd.android-dir/mms-sms").setClass(app, DialtactsActivity.class))).getClass());
        assertEquals(ContactsListActivity.class,
                page(start(entry("DialtactsContactsEntryActivity"))).getClass());
    }

    @Test
    public void theCallBarDeletesCallsAndLongPressClears() throws Exception {
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).setClass(app, DialtactsActivity.class);
        DialtactsActivity activity = start(dial);
        // One click on delete drops the last digit, so "10086" becomes "1008", and the call button
        // then starts ACTION_CALL with tel:1008.
        activity.findViewById(R.id.dial_btn_delete_number).performClick();
        activity.findViewById(R.id.dial_btn_call).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1008", call.getDataString());
        // A fresh start with the same intent gives "10086" again; a long press on delete then
        // clears every digit.
        activity = start(dial);
        activity.findViewById(R.id.dial_btn_delete_number).performLongClick();
        assertEquals("", ((TextView) page(activity).findViewById(R.id.digits)).getText().toString());
    }

    @Test
    public void firstStartInstallsTwoShortcutsAndWelcomes() throws Exception {
        DialtactsActivity first = start(entry("DialtactsEntryActivity"));
        // The first start broadcasts exactly two shortcut installs, named Dialer and Messages, in
        // that order.
        assertEquals("[Dialer, Messages]", shortcutNames().toString());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.daldato.contacts.FIRST_TIME_STARTED".equals(sent.getAction())));
        List<String> services = new ArrayList<String>();
        // Drains the started-service queue until it returns null; the order matters because the
        // list is compared as a string.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getShortClassName());
        }
        assertEquals("[.net.PushManagerService, .ContactsService]", services.toString());
        ShadowActivity.IntentForResult welcome = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
        // Even a cancelled welcome result turns the dialer guide preference on.
        shadowOf(first).receiveResult(welcome.intent, Activity.RESULT_CANCELED, null);
        assertTrue(SettingsUtils.getBooleanPref(app, "key_dialer_guide_enabled", false));

        start(entry("DialtactsEntryActivity"));
        assertEquals(2, shortcutNames().size());
    }

    @Test
    public void thirdStartOffersTheDefaultPageAndKeepsTheChoice() throws Exception {
        // Neither the first nor the second start creates any dialog; only the third offers the
        // default-page list.
        start(entry("DialtactsEntryActivity"));
        start(entry("DialtactsEntryActivity"));
        assertNull(ShadowDialog.getLatestDialog());
        DialtactsActivity third = start(entry("DialtactsEntryActivity"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView pages = dialog.getListView();
        // Picks item 2 and confirms: the pick is stored as 2 under key_contacts_default_page and
        // switches the already running third host to ConversationList, the third tab.
        pages.performItemClick(pages.getChildAt(2), 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, SettingsUtils.getIntPref(app, "key_contacts_default_page", -1));
        assertEquals(ConversationList.class, page(third).getClass());

        // The dialog is kept for comparison: a fourth start opens the saved page, and the latest
        // dialog being the same object shows that no new dialog was offered.
        Dialog offered = ShadowDialog.getLatestDialog();
        assertEquals(ConversationList.class, page(start(entry("DialtactsEntryActivity"))).getClass());
        assertEquals(offered, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theGuidesFollowTheWelcome() throws Exception {
        DialtactsActivity first = start(entry("DialtactsSmsEntryActivity"));
        // Cancels the welcome screen the first start asked for; only after that does a click on
        // the dialer tab show the touch_mask guide.
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        first.getTabWidget().getChildAt(0).performClick();
        settle();
        View guide = first.findViewById(R.id.touch_mask);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Advances the main looper by three seconds; by then the guide's own digits field shows
        // "39".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("39", ((TextView) guide.findViewById(R.id.digits)).getText().toString());
        // A touch 10 pixels in from the guide's left edge and 10 pixels above its bottom edge
        // hides the guide.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, guide.getHeight() - 10, 0));
        assertEquals(View.GONE, guide.getVisibility());

        // The next start launches SwitchScreenGuideActivity as the following guide.
        DialtactsActivity second = start(entry("DialtactsEntryActivity"));
        assertEquals(SwitchScreenGuideActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomePagesAreInflatedFromTheirLayouts() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = new ViewPager(welcome);
        // Two layout ids give two pages; idle() runs the pending main-looper work before the child
        // count is read.
        pager.setAdapter(new ViewPagerAdapter(welcome,
                new int[] {R.layout.welcome_layout, R.layout.welcome_layout}));
        welcome.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getChildCount());
        assertTrue(pager.getChildAt(0).findViewById(R.id.virtual_click_btn) != null);
    }

    @Test
    public void createShortcutOffersTheThreeEntries() {
        List<String> made = new ArrayList<String>();
        // Each activity that answers ACTION_CREATE_SHORTCUT is built as ShortcutActivity with that
        // activity's class name in its intent. The result intent is read right after create(), so
        // the result is already set by then.
        for (ResolveInfo offer : app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_CREATE_SHORTCUT), 0)) {
            Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                    .setClassName(app, offer.activityInfo.name);
            Activity shortcut = Robolectric.buildActivity(ShortcutActivity.class, create).create().get();
            Intent result = shadowOf(shortcut).getResultIntent();
            made.add(result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + " "
                    + ((Intent) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getShortClassName());
        }
        // Sorting makes the check independent of the order queryIntentActivities returns; each
        // entry is "shortcut name" plus the short class name it launches.
        Collections.sort(made);
        assertEquals("[Contacts .DialtactsContactsEntryActivity, Dialer .DialtactsActivity, "
                + "Messages .DialtactsSmsEntryActivity]", made.toString());
    }

    @Test
    public void theLauncherOffersANewerVersionToDownload() throws Exception {
        // An update record for this app's package is placed before the launcher starts.
        UpdateServer.place(app.getPackageName(), 2, "2.0", "Faster search", 1);
        ActivityController<DialtactsActivity> launcher =
                Robolectric.buildActivity(DialtactsActivity.class, entry("DialtactsActivity")).setup();
        // Polls up to 100 rounds, each advancing the main looper one second and sleeping 20 ms for
        // background work, until UpdateManager holds update info; the loop ends after the last
        // round either way and asserts nothing itself.
        for (int i = 0; i < 100 && UpdateManager.getInstance(app).getLatestUpdateInfo() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // A new intent to the running launcher is what shows the update prompt that is read next.
        launcher.newIntent(entry("DialtactsActivity"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Skips other started services until DownloadService turns up; if it never started,
        // getNextStartedService returns null, the loop throws on it and the test fails.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!DownloadService.class.getName().equals(service.getComponent().getClassName()));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void backMovesTheTaskToTheBack() throws Exception {
        DialtactsActivity activity = start(entry("DialtactsActivity"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is pressed twice on the dialer: the first press hides the dial pad, the second
        // moves the task to the back without finishing the activity.
        activity.dispatchKeyEvent(back);
        assertFalse("the first back hides the dial pad", shadowOf(activity).isTaskMovedToBack());
        activity.dispatchKeyEvent(back);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        // On the contacts entry a single back already moves the task to the back.
        DialtactsActivity contacts = start(entry("DialtactsContactsEntryActivity"));
        contacts.dispatchKeyEvent(back);
        assertTrue(shadowOf(contacts).isTaskMovedToBack());
        assertFalse(contacts.isFinishing());
        DialtactsActivity card = start(entry("DialtactsActivity"));
        card.getTabWidget().getChildAt(3).performClick();
        settle();
        // Even with focus on a button inside the personal card page, back still reaches the host
        // and moves the task to the back.
        assertTrue(page(card).findViewById(R.id.personal_card_send_sms_button).requestFocus());
        card.dispatchKeyEvent(back);
        assertTrue(shadowOf(card).isTaskMovedToBack());
    }
}
