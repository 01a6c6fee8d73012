/*
 * Hosts four tabbed child activities (dialer, contacts, messages, personal card) and picks the
 * starting tab from the launch intent. It also runs a dialer guide overlay, keeps first-launch and
 * version flags in preferences, and shows app update prompts. onCreate writes the version and
 * first-launch flags, builds the tabs in a fixed order and posts MSG_INIT_SERVICE to the handler
 * after a delay; initServices then sets up stats, the update manager and dialerHelper. Button
 * clicks and tab events are forwarded to the DialtactsDrawerListener given through
 * setDialerCallback. Guide state (guideView, guideActive, guideTouchConsumed) is shared by the
 * guide methods, onTouch and handleBackPressed.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldato.advertise.client.AdServerConnector;
import com.daldato.appupdate.UpdateCallback;
import com.daldato.appupdate.UpdateInfo;
import com.daldato.appupdate.UpdateManager;
import com.daldato.contacts.mms.ConversationList;
import com.daldato.contacts.mms.ConversationListFragment;
import com.daldato.contacts.mms.MessageNotifier;
import com.daldato.contacts.mms.SmsReceiver;
import com.daldato.contacts.net.PushManagerService;
import com.daldato.contacts.util.IntentHelper;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.TabActivity;
import com.daldato.contacts.widget.TabHost.OnCurrentTabClickListener;
import com.daldato.contacts.widget.TabWidget;
import com.daldato.stats.core.StatsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Main tabbed activity hosting the dialer, contacts, messaging and personal card tabs.
 */
public class DialtactsActivity extends TabActivity implements View.OnClickListener, View.OnTouchListener,
        TabHost.OnTabChangeListener, ResultCallback, OnCurrentTabClickListener {

    /** Told the page chosen in the default-page dialog. */
    static DialtactsActivity defaultPageListener;

    /**
     * Receives message 1 from startGuide, MSG_REMOVE_MISSED_CALLS_STEP2 from handleLaunchIntent
     * and MSG_INIT_SERVICE from onCreate.
     */
    final Handler handler = new DialtactsHandler(this);
    private StatsManager statsManager;
    private UpdateManager updateManager;

    private View guideView = null;

    /**
     * Static so it can be reached without an instance; onDestroy clears it only while it still
     * belongs to that instance, so a newer activity's host survives an older one being destroyed.
     */
    static com.daldato.contacts.widget.TabHost tabHost;
    private TabWidget tabWidget;
    /**
     * Registered in onResume and unregistered in onPause, so it watches conversations only while
     * the activity is in the foreground.
     */
    private ContentObserver smsObserver = new SmsObserver(this, new Handler());

    static final String[] conversationProjection = {
            "thread_id",
            "COUNT(*) AS _count"
    };

    private static final Uri smsUri = Uri.parse("content://sms");
    static final String[] conversationCountProjection = {
            "thread_id",
            "COUNT(*) AS _count",
    };

    /**
     * Set when a launch intent carries remove_missed_calls_step == 1. It is static, so it is
     * shared by every instance of the activity.
     */
    static boolean missedCallsStepPending = false;

    /**
     * True from startGuide until endGuide. While it is true, handleBackPressed swallows the back
     * key.
     */
    private boolean guideActive;
    /**
     * While true, touches on the guide mask and the back key do not end the guide. startGuide sets
     * it, and the first inflation resets it to false. It is package-visible so that other classes
     * in the package can change it.
     */
    boolean guideTouchConsumed;

    private Drawable guideCircleDrawable;

    DialtactsCallback dialerHelper;
    DialtactsDrawerListener dialerCallback;
    /**
     * Set by savePendingDataUri for dial intents that arrive in onNewIntent, and handed out at
     * most once by takePendingDataUri.
     */
    private Uri pendingDataUri;

    public DialtactsActivity() {
        // The tracker's onStart call here is paired with onStop in finalize, and its onResume call
        // in onCreate is paired with onPause in onDestroy.
        ActivityStatsTracker.getInstance().onStart(this);
    }

    /**
     * Inflates the guide stub lazily, the first time it is needed. Each show, hide, start and
     * reset method calls this first, so they can run in any order. onCreate sets guideView back to
     * null, which makes the next call inflate again.
     */
    private void ensureGuideInflated() {
        if (guideView == null) {
            guideView = ((ViewStub) findViewById(R.id.guide_stub)).inflate();
            getResources().getColor(R.color.guide_mask_light);
            getResources().getDimensionPixelOffset(R.dimen.num_ring_size);
            guideCircleDrawable = getResources().getDrawable(R.drawable.guide_circle);
            // A freshly inflated guide starts out dismissible by touch.
            guideTouchConsumed = false;
            // onTouch in this activity reacts only to this mask's id.
            guideView.findViewById(R.id.touch_mask).setOnTouchListener(this);
        }
    }

    /**
     * Highlights the 5 key with the circle drawable, shows the edit circle and a fading hint
     * image, and writes sample text into the digits field. showSixGuide and showEditHintGuide
     * reveal further steps on top of this one, and resetGuideViews undoes all of them.
     */
    final void showFiveGuide() {
        ensureGuideInflated();
        guideView.findViewById(R.id.mask_five).setBackgroundDrawable(guideCircleDrawable);
        guideView.findViewById(R.id.dial_edit_circle).setVisibility(View.VISIBLE);
        View fiveView = guideView.findViewById(R.id.guide_five_img);
        fiveView.setVisibility(View.VISIBLE);
        fiveView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_anim));
        ((TextView) guideView.findViewById(R.id.digits)).setText("3");
    }

    /**
     * Keeps whatever the previous step showed, adds the highlight and hint for the 6 key, and
     * replaces the digits text.
     */
    final void showSixGuide() {
        ensureGuideInflated();
        guideView.findViewById(R.id.mask_six).setBackgroundDrawable(guideCircleDrawable);
        View sixView = guideView.findViewById(R.id.guide_six_img);
        sixView.setVisibility(View.VISIBLE);
        sixView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_anim));
        ((TextView) guideView.findViewById(R.id.digits)).setText("39");
    }

    /**
     * Uses the longer fade animation for the final hint.
     */
    final void showEditHintGuide() {
        ensureGuideInflated();
        View hintView = guideView.findViewById(R.id.guide_edit_hint);
        hintView.setVisibility(View.VISIBLE);
        hintView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_anim_long));
    }

    private void showTouchMask() {
        ensureGuideInflated();
        View touchMask = guideView.findViewById(R.id.touch_mask);
        touchMask.setVisibility(View.VISIBLE);
    }

    private void hideGuideViews() {
        ensureGuideInflated();
        guideView.findViewById(R.id.touch_mask).setVisibility(View.GONE);
        guideView.findViewById(R.id.dial_edit_circle).setVisibility(View.GONE);
    }

    /**
     * Writes key_dialer_guide_enabled as false before anything is shown, so the guide starts at
     * most once even if it is interrupted. It then opens search mode on the dialer, shows the mask
     * and edit area, and posts message 1 after 300 ms.
     */
    private void startGuide() {
        ensureGuideInflated();
        guideActive = true;
        SettingsUtils.setBooleanPref(this, "key_dialer_guide_enabled", false);

        if (dialerCallback != null) {
            dialerCallback.onSearchModeChanged(true, true);
        }

        resetGuideViews();
        guideView.findViewById(R.id.touch_mask).setVisibility(View.VISIBLE);
        guideView.findViewById(R.id.dial_guide_edit).setVisibility(View.VISIBLE);
        handler.sendMessageDelayed(Message.obtain(handler, 1), 300);
        // Set last, so touches and the back key are swallowed until something clears the flag.
        guideTouchConsumed = true;
    }

    /**
     * Returns both key masks to the plain mask colour and hides every step image, the hint and the
     * touch mask. It also empties the digits field and hides its cursor.
     */
    private void resetGuideViews() {
        ensureGuideInflated();
        int maskColor = getResources().getColor(R.color.guide_mask_light);
        guideView.findViewById(R.id.mask_five).setBackgroundColor(maskColor);
        guideView.findViewById(R.id.mask_six).setBackgroundColor(maskColor);
        guideView.findViewById(R.id.guide_five_img).setVisibility(View.GONE);
        guideView.findViewById(R.id.guide_six_img).setVisibility(View.GONE);
        guideView.findViewById(R.id.guide_edit_hint).setVisibility(View.GONE);
        guideView.findViewById(R.id.touch_mask).setVisibility(View.GONE);
        ((TextView) guideView.findViewById(R.id.digits)).setText("");
        ((EditText) guideView.findViewById(R.id.digits)).setCursorVisible(false);

        // A new touch listener replaces the digits field's previous one on every reset.
        guideView.findViewById(R.id.digits).setOnTouchListener(new DialtactsTouchListener(this));
    }

    /**
     * Clears guideActive before resetting the views, then lets the dialer callback reopen its
     * search UI, if a callback is set.
     */
    final void endGuide() {
        guideActive = false;
        resetGuideViews();

        if (dialerCallback != null) {
            dialerCallback.onSearchOpened();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        ActivityStatsTracker.getInstance().onResume(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        try {
            // Example: if the stored code is 0 (never written) and the installed one is 12, the
            // first-launch flag is set. The stored code then becomes 12, so the next start
            // compares 12 > 12 and leaves the flag alone.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            int oldVersionCode = SettingsUtils.getIntPref(this, "key_version_code", 0);
            if (versionCode > oldVersionCode) {
                SettingsUtils.setBooleanPref(this, "key_first_lunch_tag", true);
            }
            SettingsUtils.setIntPref(this, "key_version_code", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs before the first-launch flag is cleared below, so on a first or upgraded launch it
        // returns early at the key_first_lunch_tag check.
        showSwitchScreenGuideIfNeeded();

        // Without the plugin, the welcome screen and shortcuts are handled here. The welcome
        // screen uses request code 1, and its result is handled in onActivityResult.
        if (!PluginChecker.isPluginEnabled(getApplicationContext())) {
            if (SettingsUtils.getBooleanPref(this, "key_first_lunch_tag", true)) {
                // The flag is cleared before the welcome screen starts, so a restart does not show
                // it again.
                SettingsUtils.setBooleanPref(this, "key_first_lunch_tag", false);
                startActivityForResult(new Intent(this, WelcomeActivity.class), 1);
            }

            //设置添加快捷方式标识
            if (!PrefsFileStore.getBoolean(this, "key_installed_shortcut", false)) {
                // The flag is stored before the shortcuts are broadcast, so they are created once
                // per preference store.
                PrefsFileStore.putBoolean(this, "key_installed_shortcut", true);

                // 安装快捷方式
                createShortcuts();
            }
        }

        recordFirstLaunchTime();

        short[] shorts = new short[10];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) i;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shorts.length; i++) {
            sb.append(shorts[i]).append(' ');
        }

        // Fetched here as well as in initServices, so checkAppUpdate from onNewIntent finds a
        // manager before the delayed init runs.
        updateManager = UpdateManager.getInstance(getApplicationContext());

        TelephonyManager tp = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Any exception is swallowed, so an advertising setup failure does not stop the
            // activity from being created.
            AdServerConnector.setEnvironment("prod");
        } catch (Exception ex) {
        }
        // Stats, update and helper setup run later through the handler, INIT_SERVICE_DELAY (6000
        // ms) after creation, rather than inside onCreate.
        handler.sendEmptyMessageDelayed(MSG_INIT_SERVICE, INIT_SERVICE_DELAY);

        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Measures how long layout inflation takes, in wall-clock milliseconds, and prints it to
        // standard output.
        long begin = System.currentTimeMillis();

        setContentView(R.layout.dialer_activity);

        long end = System.currentTimeMillis();
        System.out.println("dialer activity onCreate load layout takes:" + (end - begin));

        // The plugin state chooses between the two-button bottom bar (C and G call buttons) and
        // the single-button bar; onResult later toggles the same layouts.
        if (PluginChecker.isPluginEnabled(this)) {
            findViewById(R.id.dial_bottom_double_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.dial_bottom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dial_bottom_double_layout).setVisibility(View.GONE);
            findViewById(R.id.dial_bottom_layout).setVisibility(View.VISIBLE);
        }

        // All three call buttons get the listener whichever layout is visible; onClick tells them
        // apart by id.
        findViewById(R.id.c_dial_btn_call).setOnClickListener(this);
        findViewById(R.id.g_dial_btn_call).setOnClickListener(this);
        findViewById(R.id.dial_btn_call).setOnClickListener(this);

        // Forces the next guide call to inflate from the layout that was just set.
        guideView = null;

        tabWidget = getTabWidget();
        tabHost = getTabHost();
        tabHost.setOnTabChangedListener((TabHost.OnTabChangeListener) this);
        tabHost.setOnCurrentTabClickListener((OnCurrentTabClickListener) this);
        // Makes this instance the one that hears about default-page choices; onDestroy clears it
        // only if it is still this instance.
        defaultPageListener = this;

        // The order of these calls fixes the tab indexes: dialer 0, contacts 1, messages 2,
        // personal card 3. handleLaunchIntent, onDefaultPageChanged and the default-page dialog
        // all use these numbers.
        addDialerTab();
        addContactsTab();
        addMmsTab();
        addPersonalCardTab();

        findViewById(R.id.dial_btn_hide).setOnClickListener(this);
        findViewById(R.id.dial_btn_hide_double).setOnClickListener(this);
        findViewById(R.id.dial_btn_delete_number).setOnClickListener(this);
        findViewById(R.id.dial_btn_delete_number_double).setOnClickListener(this);
        // The single and double layouts use different long-click listener classes.
        findViewById(R.id.dial_btn_delete_number).setOnLongClickListener(new DeleteNumberLongClickListener(this));
        findViewById(R.id.dial_btn_delete_number_double).setOnLongClickListener(new DialtactsLongClickListener(this));

        // Must come after the tabs are added, because it reads the current tab tag and selects a
        // tab by index.
        handleLaunchIntent(getIntent());

        countStartsAndPrompt();
    }

    final void initServices() {
        // Package-visible so the delayed handler message can start it. Stats run in mode 0 from
        // here until onDestroy stops them.
        statsManager = StatsManager.getInstance(getApplicationContext());
        statsManager.setMode(0);
        statsManager.start();

        updateManager = UpdateManager.getInstance(getApplicationContext());
        try {
            // A malformed URL is only logged; setup carries on.
            updateManager.setServerUrl(new URL("http://push.appserver.example:9080/api/apps"));

        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        }

        TelephonyManager tp = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A missing or unreadable asset is ignored, and setup carries on.
            InputStream is = getAssets().open("lc.txt");
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            reader.readLine();
            reader.close();
        } catch (IOException e1) {
        }

        // dialerHelper stays null until this runs, about six seconds after creation.
        dialerHelper = new DialtactsCallback(this);

        checkAppUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the activity can be destroyed before the delayed initServices has
        // created statsManager.
        if (statsManager != null) {
            statsManager.stop();
        }
        // Clears each static only while it still points at this instance, so a newer activity is
        // left as it is.
        if (defaultPageListener == this) {
            defaultPageListener = null;
        }
        if (tabHost == getTabHost()) {
            tabHost = null;
        }

        ActivityStatsTracker.getInstance().onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent, so later getIntent calls (such as the extra_dial_non_root
        // check in handleBackPressed) see the new launch.
        setIntent(intent);
        handleLaunchIntent(intent);

        // For a dial intent, the number or tel URI is kept for the dialer to collect with
        // takePendingDataUri.
        if (isDialIntent(intent)) {
            savePendingDataUri(intent);
        }

        checkAppUpdate();

        // An explicit broadcast to SmsReceiver on every new intent.
        sendBroadcast(new Intent("com.daldato.mms.SEND_MESSAGE", null, this, SmsReceiver.class));

        // Counts new intents as starts too, but only without the plugin; onCreate counts every
        // creation.
        if (!PluginChecker.isPluginEnabled(getApplicationContext())) {
            countStartsAndPrompt();
        }
    }

    /**
     * Broadcasts two home-screen shortcut requests, one opening the dialer and one opening the
     * messages entry.
     */
    private void createShortcuts() {
        sendBroadcast(SettingsUtils.createShortcutIntent(this, R.string.app_name_alt, R.drawable.icon_dial_shortcut,
                IntentHelper.dialtactsIntent()));
        sendBroadcast(SettingsUtils.createShortcutIntent(this, R.string.app_name_sms, R.drawable.icon_sms_shortcut,
                IntentHelper.dialtactsSmsIntent()));
    }

    // Offers the default page dialog once, on the third start.
    private void countStartsAndPrompt() {
        // Trace: stored 0 becomes 1, 1 becomes 2; on the third call 2 becomes 3 and the dialog is
        // shown if no default page is saved (-1 means none). After that the count stays at 3 and
        // nothing happens.
        int startCount = PrefsFileStore.getInt(this, "pref_start_count", 0);
        if (startCount < 2) {
            startCount++;
            PrefsFileStore.putInt(this, "pref_start_count", startCount);
        } else if (startCount == 2) {
            startCount++;
            PrefsFileStore.putInt(this, "pref_start_count", startCount);
            if (SettingsUtils.getIntPref(this, "key_contacts_default_page", -1) < 0) {
                createDefaultPageDialog(this, true, null).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the welcome screen. Whatever its result code, the dialer guide is enabled
        // and the switch-screen guide is marked as not yet shown. showSwitchScreenGuideIfNeeded
        // still skips it while the dialer guide stays enabled, and startGuide turns that
        // preference off.
        switch (requestCode) {
            case 1:
                SettingsUtils.setBooleanPref(this, "key_dialer_guide_enabled", true);
                SettingsUtils.setBooleanPref(this, "key_swich_screen_guide", false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch checks that dialerCallback is set, because clicks can arrive before the
        // dialer tab has supplied one.
        int id = view.getId();
        switch (id) {
            case R.id.dial_btn_hide_double:
            case R.id.dial_btn_hide:
                if (dialerCallback != null) {
                    dialerCallback.onSearchModeChanged(false, true);
                }
                break;
            case R.id.c_dial_btn_call:
                // The C and G buttons go on only if setVoiceCardByType returns true for that card
                // type; otherwise the click does nothing.
                if ((dialerCallback != null) && SimCardUtils.setVoiceCardByType(getApplicationContext(), "C")) {
                    dialerCallback.onMenuOpened();
                }
                break;
            case R.id.g_dial_btn_call:
                if ((dialerCallback != null) && SimCardUtils.setVoiceCardByType(getApplicationContext(), "G")) {
                    dialerCallback.onMenuOpened();
                }
                break;
            case R.id.dial_btn_delete_number_double:
            case R.id.dial_btn_delete_number:
                if (dialerCallback != null) {
                    dialerCallback.onSearchClosed();
                }
                break;
            case R.id.dial_btn_call:
                if (dialerCallback != null) {
                    dialerCallback.onMenuOpened();
                }
                break;
            default:
                break;
        }
    }

    final void startBackgroundSync() {
        // Starts a new thread on each onResume, with no check for one already running.
        new BackgroundTaskThread(this).start();
    }

    private void handleLaunchIntent(Intent intent) {

        // A value of 1 posts the second missed-calls step after 2500 ms and marks it pending.
        if (intent.getIntExtra("remove_missed_calls_step", 0) == 1) {
            handler.sendEmptyMessageDelayed(MSG_REMOVE_MISSED_CALLS_STEP2, 2500);
            missedCallsStepPending = true;
        }

        // Closes any options menu left open by the current tab's activity before the tab switches.
        Activity local = getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
        if (null != local) {
            local.closeOptionsMenu();
        }

        // The messages MIME type goes to tab 2. Otherwise the component class picks the tab: this
        // class gives 0, the SMS entry gives 2, the contacts entry gives 1, and any other class
        // gives the saved default page, or 1 if none is saved.
        if ("vnd.android-dir/mms-sms".equals(intent.getType())) {
            tabHost.setCurrentTab(2);
        } else {
            String className = intent.getComponent().getClassName();
            if (getClass().getName().equals(className)) {
                tabHost.setCurrentTab(0);
            } else if ("com.daldato.contacts.DialtactsSmsEntryActivity".equals(className)) {
                tabHost.setCurrentTab(2);
            } else if ("com.daldato.contacts.DialtactsContactsEntryActivity".equals(className)) {
                tabHost.setCurrentTab(1);
            } else {
                tabHost.setCurrentTab(SettingsUtils.getIntPref(this, "key_contacts_default_page", 1));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Mask touches are consumed even when the guide cannot be dismissed, so they never reach
        // the views under the mask.
        boolean consumed = false;
        switch (v.getId()) {
            case R.id.touch_mask:
                if (!guideTouchConsumed) {
                    endGuide();
                }
                consumed = true;
                break;
        }
        return consumed;
    }

    /**
     * Handles the back key.
     *
     * @return true if the back key was consumed
     */
    public boolean handleBackPressed() {
        // The checks run in order. An active guide always consumes the key. The plugin or the
        // extra_dial_non_root extra returns false so the caller can do its default action. A
        // pending recent-calls flag is cleared and the home screen is opened. Otherwise the task
        // moves to the background, and the result reports whether that worked.
        boolean handled = false;
        if (guideActive) {
            if (guideTouchConsumed) {
                handled = true;
            } else {
                endGuide();
                handled = true;
            }
        } else if (PluginChecker.isPluginEnabled(this)) {
            handled = false;
        } else if (getIntent().getBooleanExtra("extra_dial_non_root", false)) {
            handled = false;
        } else if (MissedCallRemoveActivity.sRecentCallsOpened) {
            MissedCallRemoveActivity.sRecentCallsOpened = false;
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
            handled = true;
        } else {
            handled = moveTaskToBack(true);
        }
        return handled;
    }

    private boolean isDialIntent(Intent intent) {
        // ACTION_DIAL counts whatever its data. ACTION_VIEW counts only with a tel URI: VIEW
        // tel:123 returns true, while VIEW on a content URI returns false.
        final String action = intent.getAction();
        if (Intent.ACTION_DIAL.equals(action)) {
            return true;
        }

        if (Intent.ACTION_VIEW.equals(action)) {
            final Uri data = intent.getData();
            if (data != null && "tel".equals(data.getScheme())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Saves the data uri of the intent unless the activity was launched from history.
     *
     * @param intent Intent for the pending data uri.
     */
    private void savePendingDataUri(Intent intent) {
        // Intents replayed from the recent-apps list carry this flag. Skipping them keeps an old
        // number from being dialed again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            pendingDataUri = intent.getData();
        }
    }

    /**
     * Returns the saved data uri and clears it.
     */
    public Uri takePendingDataUri() {
        Uri result = pendingDataUri;
        // Cleared on read, so each saved URI is handed out at most once.
        pendingDataUri = null;
        return result;
    }

    private void registerSmsObserver() {
        // Passing true also reports changes to URIs below the conversations URI.
        getContentResolver().registerContentObserver(
                ConversationListFragment.conversationsUri, true, smsObserver);
    }

    private void unregisterSmsObserver() {
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterSmsObserver();
        // The notifier gets false here and true in onResume, so its paused state flips with each
        // pause and resume.
        MessageNotifier.getInstance(this).setPaused(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSmsObserver();
        // Runs on every resume, together with the two service starts below.
        startBackgroundSync();

        // The action string is set as well as the class, so the push service can tell this
        // registration request apart.
        Intent pushMgrService = new Intent("com.daldato.contacts.intent.REGISTER_DC2DM");
        pushMgrService.setClass(this, PushManagerService.class);
        startService(pushMgrService);

        Intent contactsServiceIntent = new Intent().setClass(this, ContactsService.class);
        startService(contactsServiceIntent);

        MessageNotifier.getInstance(this).setPaused(true);
    }

    private void showSwitchScreenGuideIfNeeded() {
        // The guide is shown only when all three checks pass: not shown before, not a first
        // launch, and the dialer guide is off. The flag is written before the activity starts, so
        // it appears once. Because the flag defaults to true, it can only appear after
        // onActivityResult has written false.
        if (SettingsUtils.getBooleanPref(this, "key_swich_screen_guide", true)) return;
        if (SettingsUtils.getBooleanPref(this, "key_first_lunch_tag", true)) return;
        if (SettingsUtils.getBooleanPref(this, "key_dialer_guide_enabled", false)) return;
        SettingsUtils.setBooleanPref(this, "key_swich_screen_guide", true);
        startActivity(new Intent(this, SwitchScreenGuideActivity.class));
    }

    private void addMmsTab() {
        // Each add method pairs an icon indicator with a tag and the child activity to start. The
        // tag is what onTabChanged and onCurrentTabClick get back.
        Intent intent = new Intent(this, ConversationList.class);
        View tabView = createTabIndicator(R.drawable.ic_tab_mms);
        tabHost.addTab(tabView, "mms", intent);
    }

    private void addDialerTab() {
        Intent intent = new Intent(this, TwelveKeyDialer.class);
        View tabView = createTabIndicator(R.drawable.ic_tab_dial);
        tabHost.addTab(tabView, "dialer", intent);
    }

    private void addContactsTab() {
        Intent intent = new Intent(this, ContactsListActivity.class);
        View tabView = createTabIndicator(R.drawable.ic_tab_contacts);
        tabHost.addTab(tabView, "contacts", intent);

    }

    private void addPersonalCardTab() {
        Intent intent = new Intent(this, PersonalCardActivity.class);
        View tabView = createTabIndicator(R.drawable.ic_tab_person_card);
        tabHost.addTab(tabView, "person_card", intent);
    }

    private View createTabIndicator(int resid) {
        // Inflates with tabWidget as the parent so the layout parameters resolve, but does not
        // attach; addTab attaches the view.
        View tabView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dial_tab_indicator, tabWidget, false);
        ((ImageView) tabView.findViewById(R.id.tab_icon)).setImageResource(resid);
        return tabView;
    }

    private void recordFirstLaunchTime() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The timestamp and the broadcast happen only once, while the key is missing from the
        // default preferences.
        if (!pref.contains("key_first_blood")) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("key_first_blood", System.currentTimeMillis());
            editor.commit();
            sendBroadcast(new Intent("com.daldato.contacts.FIRST_TIME_STARTED"));
        }
    }

    private void checkUpdateTime() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        long lastUpdateTime = pref.getLong("key_last_update_time", 0l);
        long curUpdateTime = System.currentTimeMillis();

        // The absolute value means a clock moved back by more than a day also triggers a check. A
        // missing timestamp reads as 0, so the first call always checks.
        long diff = Math.abs(curUpdateTime - lastUpdateTime);
        if (diff >= 86400000L) {
            // Check for updates at most once a day.
            updateManager.checkUpdate((UpdateCallback) null);
            pref.edit().putLong("key_last_update_time", curUpdateTime).commit();
        }
    }

    private void checkAppUpdate() {
        // show new updates
        if (updateManager != null) {
            // Saved info is loaded before the once-a-day check, so the comparison below works on
            // what the manager already knows.
            updateManager.loadSavedUpdateInfo(); // load saved update info at first
            checkUpdateTime();

            UpdateInfo info = null;
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                return;
            }

            if (updateManager.getLatestUpdateInfo() != null) {
                info = updateManager.getLatestUpdateInfo();
                // Example: latest 15 and installed 12 means a newer version exists. A downloaded
                // package of version 15 or higher brings up the install prompt; a download of 14,
                // or none, brings up the download prompt.
                if (info.versionCode > packageInfo.versionCode) {
                    // have newer
                    UpdateInfo saveinfo = updateManager.getDownloadedUpdateInfo();
                    if (saveinfo != null && saveinfo.versionCode >= info.versionCode) {
                        info = saveinfo;
                        // have download successfully, notice to install
                        showInstallPrompt(info);
                    } else {
                        showUpdatePrompt(info);
                    }
                }
            }
        }
    }

    private void showUpdatePrompt(UpdateInfo info) {
        if (info == null) {
            return;
        }
        // A prompt that was ignored less than 24 hours ago is suppressed. Example: ignored 2 h ago
        // means no prompt; 25 h ago shows it. A non-positive span, which comes from a timestamp in
        // the future, does not suppress it.
        long ignoreTime = PrefsFileStore.getLong(this, "key_ignore_update_prompt_time", -1L);
        if (ignoreTime > 0) {
            long timeSpan = System.currentTimeMillis() - ignoreTime;
            if (timeSpan > 0 && timeSpan < 86400000L) {
                return;
            }
        }

        // The message is the update description (if any) on its own line, then the standard update
        // text.
        SpannableStringBuilder message = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(info.description)) {
            message.append(info.description);
            message.append("\n");
        }
        message.append(getString(R.string.default_message_update));

        new AlertDialog.Builder(this).
                setTitle(R.string.dialog_title_update)
                .setMessage(message.toString())
                .setPositiveButton(R.string.button_download, new DismissOnClickListener(this))
                .setNegativeButton(R.string.button_cancel, new UpdatePromptDismissListener(this))
                .show();
    }

    /**
     * Unlike showUpdatePrompt, this has no ignore-time check, so it appears each time
     * checkAppUpdate finds a downloaded package that is new enough.
     */
    private void showInstallPrompt(UpdateInfo info) {
        if (info == null) {
            return;
        }
        SpannableStringBuilder message = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(info.description)) {
            message.append(info.description);
            message.append("\n");
        }
        message.append(getString(R.string.default_message_install));

        new AlertDialog.Builder(this).
                setTitle(R.string.dialog_title_install).
                setMessage(message).
                setPositiveButton(R.string.button_install, new DismissUpdateListener(this)).
                setNegativeButton(R.string.cancel, new DismissClickListener(this)).
                show();
    }

    @Override
    public void onResult(boolean show) {
        // Only the bottom bar that matches the plugin state is toggled; the other stays as
        // onCreate left it.
        if (PluginChecker.isPluginEnabled(this)) {
            findViewById(R.id.dial_bottom_double_layout).setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            findViewById(R.id.dial_bottom_layout).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showGuideIfEnabled() {
        // Shows only the touch mask, and only while the guide preference is on.
        if (SettingsUtils.getBooleanPref(this, "key_dialer_guide_enabled", false)) {
            showTouchMask();
        }
    }

    public void hideGuide() {
        hideGuideViews();
    }

    /**
     * Static so it can be built with any context. Choice indexes 0, 1 and 2 match the dialer,
     * contacts and messages tab indexes. The preselected item is the saved page, or 0 if none is
     * saved. positiveListener may be null and is passed to the OK handler. With
     * isDefaultPageGuide, a hint view explaining how to change the page later is added.
     */
    public static Dialog createDefaultPageDialog(Context context, boolean isDefaultPageGuide,
                                                 DialogInterface.OnClickListener positiveListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.contacts_default_page_title));
        builder.setSingleChoiceItems(new String[]{
                        context.getString(R.string.dialer_page), context.getString(R.string.contacts_page),
                        context.getString(R.string.sms_page)},
                new int[]{R.drawable.start_page_dial, R.drawable.start_page_contact, R.drawable.start_page_mms},
                SettingsUtils.getIntPref(context, "key_contacts_default_page", 0),
                new AlertDialogTagListener());

        builder.setPositiveButton(R.string.ok, new DialtactsDefaultPageListener(context, positiveListener));
        builder.setNegativeButton(R.string.cancel, null);

        if (isDefaultPageGuide) {
            LayoutInflater inflater = 
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.dialog_hint_view, null);
            ((TextView) customView.findViewById(R.id.dialog_hint_title)).setText(R.string.reset_default_page_hint);
            ((TextView) customView.findViewById(R.id.dialog_hint_sub_title)).setText(R.string.reset_default_page_hint_sub);
            builder.setView(customView);
        }

        return builder.create();
    }

    public void onDefaultPageChanged(int page) {
        // Uses the chosen index directly as the tab index, so the dialog's item order must match
        // the order the tabs are added.
        tabHost.setCurrentTab(page);
    }

    public void setDialerCallback(DialtactsDrawerListener cb) {
        dialerCallback = cb;
    }

    // TabHost.OnTabChangeListener
    @Override
    public void onTabChanged(String tabId) {
        // The child activity can be missing when the tab first changes, and then this takes the
        // non-dialer branch. On the dialer tab, the guide starts if enabled; otherwise search mode
        // opens without the second flag. Other tabs hide the bottom call bar.
        Activity activity = getLocalActivityManager().getActivity(tabId);
        if ((activity != null) && (activity instanceof TwelveKeyDialer)) {
            // Start the first step of the guide automatically.
            if (dialerCallback != null) {
                if (SettingsUtils.getBooleanPref(this, "key_dialer_guide_enabled", false)) {
                    startGuide();
                } else {
                    dialerCallback.onSearchModeChanged(true, false);
                }
            }
        } else {
            onResult(false);
        }
    }

    // TabHost.OnCurrentTabClickListener
    @Override
    public void onCurrentTabClick(String tabId) {
        Activity activity = getLocalActivityManager().getActivity(tabId);
        if ((activity != null) && (activity instanceof TwelveKeyDialer)) {
            if (dialerCallback != null) {
                // Tapping the dialer tab again reopens search mode with the second flag set, as
                // startGuide and the guide's first step do.
                dialerCallback.onSearchModeChanged(true, true);
            }
        }
    }

    /**
     * Message code handled by the handler 2500 ms after a missed-calls launch intent.
     */
    private static final int MSG_REMOVE_MISSED_CALLS_STEP2 = 5;

    /**
     * Message code for the delayed initServices run, posted INIT_SERVICE_DELAY milliseconds after
     * onCreate.
     */
    private static final int MSG_INIT_SERVICE = 10001;
    private static final int INIT_SERVICE_DELAY = 6000;
}
