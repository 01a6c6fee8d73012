/*
 * Runs a twelve-key dialer screen: it shows the call log while the number field is empty and a
 * digit-matching contact search once it holds text. Dialpad taps, hardware digit keys and most
 * long presses go through sendKeyEvent, which types into digitsView; afterTextChanged then picks
 * which list adapter refreshes. Queries go out through DialerQueryListener with integer tokens (53
 * call log, 54 and 56 digit search, 57 favorites group, 55 missed-call update), and prepareCursor
 * wraps a result cursor with its token so getQueryToken can read it back. Lifecycle methods pair
 * up: onStart/onStop, onResume/onPause and onViewCreated/onDestroyView each acquire and release
 * one set of resources.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.matchv2.CallLogUris;
import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.mms.ContactInfo;
import com.daldato.contacts.model.DialCodeHandler;
import com.daldato.contacts.util.FixedPhoneUtils;
import com.daldato.contacts.util.IntentHelper;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.contacts.util.ReflectUtils;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.util.ViewAnimator;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.FavContactsDrawerView;
import com.daldato.contacts.widget.ListenVisibleLinearLayout;
import com.daldato.contacts.widget.TwoListFragment;
import com.daldato.sync.backup.BackupMainActivity;
import com.daldato.sync.backup.BackupManager2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The fragment is its own click, long-click, touch, text-watcher and gesture listener, so onClick,
 * onLongClick and onTouch tell their sources apart by view id or by comparing against the current
 * list view. TwoListFragment supplies the two lists, with the call log in one and the accelerated
 * search in the other, and the helpers getCurrentListView and getCurrentAdapter.
 */
public class TwelveKeyDialerFragment extends TwoListFragment implements TextWatcher, GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DialtactsDrawerListener {
    /**
     * Vibrator pattern in milliseconds, alternating off and on: wait 0, buzz 10, pause 20, buzz
     * 30. vibrateKey passes -1 as the repeat index, so it plays once per key.
     */
    private static final long[] vibratePattern = {0, 10, 20, 30};

    /**
     * Column order matters: code elsewhere reads rows by index, with 2 as result_id, 3 as
     * _identify, 4 as the phone (data1) and 5 as display_name. Index 5 is read only for rows whose
     * query token is 54, because only this projection has a name there.
     */
    static final String[] searchProjection = new String[]{"_id", "table_identify",
            "result_id", "_identify", "data1",
            "display_name", "photo_id", "contact_id",
            "display_name_match_detail", "phone_match_detail",
            "display_addition_string", "display_addition_match_detail"};

    /**
     * The first four columns line up with searchProjection and index 4 holds the number, so
     * onClick, onItemClick and the context menu can read indexes 2, 3 and 4 without knowing which
     * list the row came from.
     */
    static final String[] callLogProjection = new String[]{"_id", "table_identify",
            "result_id", "_identify", "number",
            "date", "type", "duration",
            "group_times", "ahong_sim_id"};

    static final String[] PLUGIN_CALL_LOG_PROJECTION = new String[]{"_id", "_ref_id", "_connect_time",
            "_type"};

    /**
     * Indexed by digit: position i holds the button for digit i. dtmfTones and dialKeyCodes use
     * the same indexing, so one loop index maps a button to its tone and its key code.
     */
    public static final int[] dialKeyIds = {R.id.zero, R.id.one,
            R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /**
     * Values 0 to 9 match ToneGenerator's TONE_DTMF_0 to TONE_DTMF_9 constants. The star and pound
     * handlers pass 10 and 11 directly.
     */
    static final int[] dtmfTones = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    static final int[] dialKeyCodes = {KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9};

    FavContactsDrawerView drawerView;

    /**
     * Runs the call log, digit-search and missed-call update operations. Favorites use the
     * separate groupQueryHandler, so the two query streams are kept on different handler
     * instances.
     */
    private DialerQueryListener queryHandler;
    private DialerQueryListener groupQueryHandler;
    EditText digitsView;
    CallLogCursorAdapter callLogAdapter;
    DialerCursorAdapter accelerateAdapter;
    /**
     * Shown by onMenuOpened when the call key is pressed on an empty field. onPause resets it to
     * "" and onResume starts LastDialedNumberThread.
     */
    String lastDialedNumber = "";
    /**
     * Guards toneGenerator, because onPause releases it and nulls it while playDtmfTone may be
     * using it. Each access checks for null inside the lock.
     */
    private Object toneLock = new Object();
    /**
     * Tracks whether the dialpad is currently shown. setDialpadVisible acts only when the
     * requested state differs, and onResume sets this field on purpose to force a transition.
     */
    private boolean dialpadShown = true;
    private boolean toneEnabled;
    private boolean hapticEnabled;
    private ToneGenerator toneGenerator;
    private Vibrator vibrator;
    /**
     * Holds the _identify value (column 3) of the expanded list row. onItemClick keeps at most one
     * entry, and the back key clears it first before any other back handling.
     */
    HashSet selectedCallIds = new HashSet();
    private Handler handler = new Handler();
    private BroadcastReceiver dialerReceiver = new AdviseViewReceiver(this);
    private ContentObserver callLogObserver = new DialerRefreshObserver(this, new Handler());
    private ContentObserver contactsObserver = new DialerContentChangeObserver(this, new Handler());
    /**
     * Counts onStart calls despite its name. The first start skips the call-log refresh because
     * onResume does it through firstResume.
     */
    private int resumeCount = 0;

    Handler uiHandler = new DialerAdapterHandler(this);
    com.daldato.contacts.model.ImageLoader contactsModel;
    HashMap pendingItems = new HashMap();
    private ResultCallback dialerListener;

    private TextView filterTitleView;

    View adviseLayout;
    private TextView adviseContentView;
    private Button closeAdviseButton;
    private Button backupButton;

    /**
     * Set by onCreateContextMenu. A long press that opens a menu ends with ACTION_UP, and onTouch
     * checks this flag so that release does not also collapse the dialpad. onTouch resets it on
     * that release.
     */
    private boolean contextMenuOpen = false;

    private GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contactsModel = new com.daldato.contacts.model.ImageLoader(getActivity());
        // Makes the first onResume refresh the call log once. Later starts refresh from onStart
        // instead.
        firstResume = true;

        searchingByDigits = false;

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Fed by onTouch with the lists' touches, so a fling reaches onFling.
        gestureDetector = new GestureDetector(getActivity(), this);

        // Both handlers call back into this fragment. The second serves only
        // queryFavoriteContacts.
        queryHandler = new DialerQueryListener(this, getActivity());
        groupQueryHandler = new DialerQueryListener(this, getActivity());

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twelve_key_dialer, container, false);
    }

    View findView(int id) {
        return getView().findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The favorites drawer. setDialpadVisible(true) closes it, and so do the back key and
        // onPause.
        drawerView = (FavContactsDrawerView) findView(R.id.container);
        drawerView.setStartDraggingListener(new DialerDrawerDraggingListener(this));
        findView(R.id.dial_text_layout).setVisibility(View.GONE);
        findView(R.id.shadow).setVisibility(View.VISIBLE);
        findView(R.id.number_address).setVisibility(View.GONE);

        // In plugin mode the extra star and pound buttons are shown. The same flag changes
        // long-press behavior and the digits key listener below.
        if (PluginChecker.isPluginEnabled(getActivity())) {
            findView(R.id.dial_num_star_right_button).setVisibility(View.VISIBLE);
            findView(R.id.dial_num_pound_right_button).setVisibility(View.VISIBLE);
        }

        initListViews();

        initDialpadButtons();

        ((ListenVisibleLinearLayout) findView(R.id.empty2)).setOnVisibleChangedListener(new NumberAddressVisibilityListener(this));

        // The tel: intent is handled after the lists and dialpad exist, because setDialedNumber
        // writes to digitsView and shows the dialpad.
        queryFavoriteContacts();
        handleDialIntent();

        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        getActivity().registerReceiver(dialerReceiver, SettingsUtils.createHideAdviseFilter());

        initAdviseViews();
    }

    private void initAdviseViews() {
        adviseLayout = findView(R.id.contacts_advise_layout);
        adviseContentView = (TextView) findView(R.id.contacts_advise_content);
        refreshAdviseVisibility();
        adviseLayout.setOnClickListener(this);
        backupButton = (Button) findView(R.id.btn_backupRightNow);
        backupButton.setOnClickListener(this);
        closeAdviseButton = (Button) findView(R.id.close_contacts_advise);
        closeAdviseButton.setOnClickListener(this);
    }

    /**
     * The two checks run in sequence, and the second can override the text. If an account name
     * exists, it has no backups and the advice is not hidden, the layout is shown with content_3.
     * Otherwise the text becomes content_1 + count + content_2 (for example 12 new contacts gives
     * content_1 "12" content_2), and visibility stays as the first check left it.
     */
    final void refreshAdviseVisibility() {
        if (SimCardUtils.hasEnoughNewContacts(getActivity()) && !SimCardUtils.adviseHidden) {
            adviseLayout.setVisibility(View.VISIBLE);
        } else {
            adviseLayout.setVisibility(View.GONE);
        }

        BackupManager2 backupManager = BackupManager2.getInstance(getActivity(), null);
        if (SettingsUtils.getAccountName(getActivity()) != null && backupManager.hasBackupsForAccount() == false
                && !SimCardUtils.adviseHidden) {
            adviseLayout.setVisibility(View.VISIBLE);
            adviseContentView.setText(getResources().getString(R.string.contacts_advise_content_3));
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // A missing preference counts as 0 new contacts.
            int newContactsCount = prefs.getInt("current_new_updated_contacts", 0);
            adviseContentView.setText(getResources().getString(R.string.contacts_advise_content_1) + newContactsCount + getResources().getString(R.string.contacts_advise_content_2));
        }
    }

    final void queryFavoriteContacts() {

        // Requests members of group 1000000. toggleFavorite adds to and removes from the same
        // group id, so this list reflects those toggles after the next query. The show_all and
        // do_not_merge parameters are passed through to the provider as they are.
        Uri uri = ContactsConfig.CONTENTS_URI.buildUpon().appendQueryParameter("group_id", String.valueOf(1000000))
                .appendQueryParameter("show_all", "yes").appendQueryParameter("do_not_merge", "yes").build();

        // Token 57 lets the handler tell this result apart from call-log and search results. The
        // query has no selection or sort order, so filtering is done through the URI parameters.
        groupQueryHandler.startQuery(57, null, uri, new String[]{
                "_identify",
                "display_name",
                "photo_id",
                "has_phone_number",
                "result_id"
        }, null, null, null);
    }

    // Calls ITelephony.cancelMissedCallsNotification() through reflection.
    public static boolean cancelMissedCallsNotification() {
        // Each reflective step must succeed: ServiceManager.getService("phone") returns a binder,
        // ITelephony.Stub.asInterface wraps it, and the method is looked up on the resulting proxy
        // class. Any null along the chain returns false, so callers only get true when the final
        // invoke reports success.
        boolean handled = false;
        Class serviceManagerClass = ReflectUtils.findClass("android.os.ServiceManager");
        if (serviceManagerClass == null) {
            return false;
        }
        Method getServiceMethod = ReflectUtils.findMethod(serviceManagerClass, "getService", String.class);
        if (getServiceMethod == null) {
            return false;
        }
        Object phoneObj = ReflectUtils.invokeStatic(getServiceMethod, Context.TELEPHONY_SERVICE);
        if (phoneObj == null) {
            return false;
        }
        Class iTelephonyClass = ReflectUtils.findClass("com.android.internal.telephony.ITelephony$Stub");
        if (iTelephonyClass == null) {
            return false;
        }
        Method asInterfaceMethod = ReflectUtils.findMethod(iTelephonyClass, "asInterface", IBinder.class);
        if (asInterfaceMethod == null) {
            return false;
        }
        Object iTelephonyObj = ReflectUtils.invokeStatic(asInterfaceMethod, phoneObj);
        if (iTelephonyObj == null) {
            return false;
        }
        Method cancelMissedCallsMethod = ReflectUtils.findMethod(iTelephonyObj.getClass(), "cancelMissedCallsNotification");
        if (cancelMissedCallsMethod == null) {
            return false;
        }
        handled = ReflectUtils.invokeInstance(iTelephonyObj, cancelMissedCallsMethod);
        return handled;
    }

    /**
     * Builds the selection "type=3 AND new=1", where 3 is CallLog.Calls.MISSED_TYPE, and sets new
     * to "0" on those rows. This clears the unread state of missed calls each time the dialer
     * resumes. Token 55 marks it as an update, not a query.
     */
    private void markMissedCallsRead() {
        StringBuilder selection = new StringBuilder();
        int type = CallLog.Calls.MISSED_TYPE;
        selection.append("type" + "=").append(type).append(" AND " +
                CallLog.Calls.NEW + "=1");
        ContentValues v = new ContentValues(1);
        v.put(CallLog.Calls.NEW, "0");
        queryHandler.startUpdate(55, null, CallLog.Calls.CONTENT_URI, v, selection.toString(), null);
    }

    protected void setDialedNumber(final String number) {
        // extractNetworkPortion keeps only dialable characters before formatting. If nothing
        // survives (for example a tel: URI holding only letters), the field is left untouched and
        // the dialpad is not opened.
        final String formattedStr = PhoneNumberUtils.formatNumber(PhoneNumberUtils.extractNetworkPortion(number));
        if (!TextUtils.isEmpty(formattedStr)) {
            final Editable digits = digitsView.getText();
            // Replaces the whole text instead of appending, so an incoming number never mixes with
            // digits already typed.
            digits.replace(0, digits.length(), formattedStr);
            afterTextChanged(digits);
            showDialpad(true);
        }
    }

    private void handleDialIntent() {
        Intent intent;
        // When hosted as a child of a tab-style parent, the dial intent arrives on the parent, so
        // it is read from there.
        if (getActivity().isChild()) {
            intent = getActivity().getParent().getIntent();
        } else {
            intent = getActivity().getIntent();
        }

        String action = intent.getAction();
        // Accepts only DIAL or VIEW with a tel: URI. For tel:555-1234 the scheme-specific part
        // 555-1234 is passed on, and any other scheme is ignored.
        if (Intent.ACTION_DIAL.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null && "tel".equals(uri.getScheme())) {
                setDialedNumber(uri.getSchemeSpecificPart());
            }
        }
    }

    private void initDialpadButtons() {
        findView(R.id.dial_text_layout).setClickable(true);

        digitsView = (EditText) findView(R.id.digits);
        digitsView.setFocusable(true);
        digitsView.setFocusableInTouchMode(true);
        digitsView.setOnClickListener(this);
        digitsView.setLongClickable(true);
        digitsView.setOnCreateContextMenuListener(this);
        digitsView.addTextChangedListener(this);
        // A separate touch listener runs on the digits field; onTouch below handles only the
        // lists.
        digitsView.setOnTouchListener(new InputFieldTouchListener(this));

        // The dial-only key listener is installed only when the plugin is disabled. Plugin mode
        // relies on the field accepting the shifted P and T that long presses on star and pound
        // send.
        if (!PluginChecker.isPluginEnabled(getActivity())) {
            digitsView.setKeyListener(DialerKeyListener.getInstance());
        }

        final InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field keeps focus for key input, but the soft keyboard is hidden because the
        // on-screen dialpad provides the keys.
        im.hideSoftInputFromWindow(digitsView.getWindowToken(), 0);

        for (int i = 0; i < dialKeyIds.length; i++) {
            findView(dialKeyIds[i]).setOnClickListener(this);
            findView(dialKeyIds[i]).setOnLongClickListener(this);
        }

        findView(R.id.star).setOnClickListener(this);
        findView(R.id.star).setOnLongClickListener(this);
        findView(R.id.pound).setOnClickListener(this);
        findView(R.id.pound).setOnLongClickListener(this);

        findView(R.id.call_log_filter_tool_btn).setOnClickListener(this);
        // Must be assigned before updateFilterTitle and before onResume, which reads
        // filterToolView's visibility on every resume.
        filterToolView = findView(R.id.call_log_filter_tool);
        filterTitleView = (TextView) findView(R.id.call_log_filter_title);
        updateFilterTitle();
        findView(R.id.call_log_filter_all).setOnClickListener(this);
        findView(R.id.call_log_filter_coming).setOnClickListener(this);
        findView(R.id.call_log_filter_out).setOnClickListener(this);
        findView(R.id.call_log_filter_miss).setOnClickListener(this);

        View newContactBtn = findView(R.id.add_to_new_contact);
        ((ImageView)newContactBtn.findViewById(R.id.icon_view)).setImageResource(R.drawable.new_contact_btn_item);
        ((TextView)newContactBtn.findViewById(R.id.text_view)).setText(R.string.menu_add_to_new_contact);
        newContactBtn.setOnClickListener(this);

        View appendToContactBtn = findView(R.id.append_to_contact);
        ((ImageView)appendToContactBtn.findViewById(R.id.icon_view)).setImageResource(R.drawable.pick_contact_btn_item);
        ((TextView)appendToContactBtn.findViewById(R.id.text_view)).setText(R.string.menu_append_to_contact_short);
        appendToContactBtn.setOnClickListener(this);

        View sendMmsBtn = findView(R.id.item_send_mms);
        ((ImageView)sendMmsBtn.findViewById(R.id.icon_view)).setImageResource(R.drawable.new_sms_icon_item);
        ((TextView)sendMmsBtn.findViewById(R.id.text_view)).setText(R.string.menu_send_mms);
        sendMmsBtn.setOnClickListener(this);
    }

    private void initListViews() {
        // Each list gets this fragment for context menus and touches. onTouch then forwards the
        // events to gestureDetector so flings can hide the dialpad.
        for (ListView listView : this.getListViews()) {
            listView.setOnCreateContextMenuListener(this);
            listView.setOnTouchListener(this);
        }

        callLogAdapter = new CallLogCursorAdapter(this, getActivity());
        accelerateAdapter = new DialerCursorAdapter(this, getActivity());
        setListAdapters(callLogAdapter, accelerateAdapter);

        Activity parentActivity = getActivity().getParent();
        // Only a DialtactsActivity parent gets two-way wiring: it becomes dialerListener,
        // receiving dialpad visibility through onResult, and it receives this fragment as its
        // dialer callback. Without such a parent, dialerListener stays null and touch and fling no
        // longer hide the dialpad.
        if (parentActivity != null && parentActivity instanceof DialtactsActivity) {
            setDialerListener((ResultCallback) parentActivity);
            ((DialtactsActivity) parentActivity).setDialerCallback(this);
            ((DialtactsActivity) parentActivity).showGuideIfEnabled();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contactsModel.clear();
        getActivity().unregisterReceiver(dialerReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Released on every pause so the audio resource is not held in the background. onResume
        // creates a new one.
        synchronized (toneLock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
        lastDialedNumber = "";

        Activity parentActivity = getActivity().getParent();
        if (parentActivity != null && parentActivity instanceof DialtactsActivity) {
            ((DialtactsActivity) parentActivity).hideGuide();
        }

        // The null check covers a pause before onViewCreated has assigned the drawer.
        if (this.drawerView != null) {
            this.drawerView.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterObservers in onStop, so provider changes are observed only while
        // the fragment is started.
        registerObservers();
        // Skips the first start, because onResume refreshes on the first pass through firstResume.
        // From the second start on (resumeCount 1 or more) the call log reloads here.
        if (resumeCount > 0) {
            callLogAdapter.onContentChanged();
        }
        resumeCount++;
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterObservers();
        // CursorAdapter.changeCursor closes the old cursor, so stopped lists hold no open cursors.
        // Queries issued on the next start or resume supply fresh ones.
        callLogAdapter.changeCursor(null);
        accelerateAdapter.changeCursor(null);
        if (this.drawerView != null) {
            this.drawerView.changeCursor(null);
        }
    }

    private void startLoadingThread() {
        new LastDialedNumberThread(this).start();
    }

    private boolean firstResume;
    boolean searchingByDigits;
    View filterToolView;

    @Override
    public void onResume() {
        super.onResume();

        contactsModel.resume();
        // A visible filter tool is hidden at once without animation. It is then set to INVISIBLE
        // instead of GONE, which showFilterTool still treats as not visible.
        if (filterToolView.getVisibility() == View.VISIBLE) setFilterToolVisible(false, false);
        filterToolView.setVisibility(View.INVISIBLE);

        // Both settings default to 1, so tones and haptics are on unless the stored value is
        // something other than 1.
        toneEnabled = PrefsFileStore.getInt(getActivity(), "key_tone_when_dialing", 1) == 1;
        hapticEnabled = PrefsFileStore.getInt(getActivity(), "key_haptic_feedback", 1) == 1;

        synchronized (toneLock) {
            if (toneGenerator == null) {
                try {
                    // Volume 80 on the DTMF stream. The constructor can throw a RuntimeException
                    // when audio is unavailable; toneGenerator then stays null and playDtmfTone
                    // quietly plays nothing.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                    getActivity().setVolumeControlStream(AudioManager.STREAM_DTMF);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    toneGenerator = null;
                }
            }
        }

        Activity parentActivity = getActivity().getParent();
        // A pending data URI on the parent means a new dial request arrived while the fragment
        // existed, so the intent is read again.
        if (parentActivity != null && parentActivity instanceof DialtactsActivity
                && ((DialtactsActivity) parentActivity).takePendingDataUri() != null) {
            handleDialIntent();
        }

        if (firstResume) {
            callLogAdapter.onContentChanged();
        }
        firstResume = false;
        startLoadingThread();

        markMissedCallsRead();

        // The flag is stored as the current state and the opposite is requested, so
        // setDialpadVisible always sees a change and animates. If the flag is false, dialpadShown
        // becomes false and the dialpad slides open; if it is true, dialpadShown becomes true and
        // the dialpad slides closed. The static flag is then cleared so only one resume uses it.
        dialpadShown = DialtactsActivity.missedCallsStepPending;
        DialtactsActivity.missedCallsStepPending = false;
        setDialpadVisible(!dialpadShown, true);
        getActivity().getIntent().putExtra("remove_missed_calls_step", 0);

        digitsView.requestFocus();

        queryFavoriteContacts();
    }

    /**
     * A tone plays only if tones are enabled and the ringer is in normal mode. Silent and vibrate
     * modes suppress it. Each tone lasts 150 ms.
     */
    void playDtmfTone(int toneType) {
        if (this.toneEnabled) {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                synchronized (toneLock) {
                    if (toneGenerator != null) {
                        toneGenerator.startTone(toneType, 150);
                    }
                }
            }
        }
    }

    private void vibrateKey() {
        if (hapticEnabled) {
            vibrator.vibrate(vibratePattern, -1);
        }
    }

    private void registerObservers() {
        getActivity().getContentResolver().registerContentObserver(ContactsConfig.CONTENTS_URI, false, callLogObserver);
        // Each observer is registered without descendants, so only notifications on exactly these
        // two URIs trigger it.
        getActivity().getContentResolver().registerContentObserver(CallLogUris.CALLS_URI, false, contactsObserver);
    }

    private void unregisterObservers() {
        getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
        getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
    }

    // 更新所属归属地
    private void updateNumberAddress() {
        final String number = digitsView.getText().toString();
        final TextView numberText = (TextView) findView(R.id.number_address);
        numberText.setText(FixedPhoneUtils.lookupName(getActivity(), number, false, true, true));
    }

    private void showEmptyHint() {
        TextView textView = (TextView) findView(R.id.empty_text);
        textView.setText(R.string.no_call_log_hint);
    }

    boolean favoriteToggled = false;

    /**
     * Phone numbers that do not resolve to a contact get an error toast and no change.
     */
    private void toggleFavorite(final View view, final String phoneNumber) {
        final ContactInfo contactInfo = ContactInfo.lookup(getActivity(), phoneNumber);
        if (!contactInfo.isContact()) {
            Toast.makeText(getActivity(), getString(R.string.add_to_fav_error), Toast.LENGTH_SHORT).show();
        } else {
            favoriteToggled = false;
            // isFav is true when the contact is not yet in group 1000000, so true means add. The
            // row's label and icon are updated in place to the new state, without a requery. The
            // contact id is narrowed to int for GroupUtils.
            boolean isFav = !GroupUtils.isInGroup(getActivity(), 1000000, (int) contactInfo.getContactId());
            TextView textView = (TextView) view.findViewById(R.id.item_fav_text);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_fav_icon);
            if (isFav) {
                GroupUtils.addToGroup(getActivity(), 1000000, (int) contactInfo.getContactId(), null);
                textView.setText(getString(R.string.cancel_starred_contact));
                imageView.setImageResource(R.drawable.view_contact_favorite_star);
                Toast.makeText(getActivity(), getString(R.string.view_contact_add_fav_hint), Toast.LENGTH_SHORT).show();
            } else {
                GroupUtils.removeFromGroup(getActivity(), 1000000, (int) contactInfo.getContactId(), null);
                textView.setText(getString(R.string.add_to_starred_contact_btn));
                imageView.setImageResource(R.drawable.call_log_fav_unstarred);
                Toast.makeText(getActivity(), getString(R.string.cancel_starred_contact), Toast.LENGTH_SHORT).show();
            }
        }
    }

    final String getDigits() {
        // Returns null before initDialpadButtons has run. TextUtils.isEmpty treats that the same
        // as an empty field.
        return digitsView != null ? digitsView.getText().toString() : null;
    }

    private int filterType = 0;

    /**
     * filterType chooses one extra query parameter: 0 none (all calls), 1 incoming, 2 outgoing, 3
     * missed. Any other value falls back to all calls. Token 53 identifies the result, and in
     * plugin mode a loader thread is started in addition.
     */
    final void refreshCallLogQuery() {
        showEmptyHint();
        Uri uri = CallLogUris.CALLS_URI;
        switch (filterType) {
            case 0: {
                break;
            }
            case 1: {
                uri = uri.buildUpon().appendQueryParameter("incoming_type", "yes").build();
                break;
            }
            case 2: {
                uri = uri.buildUpon().appendQueryParameter("outgoing_type", "yes").build();
                break;
            }
            case 3: {
                uri = uri.buildUpon().appendQueryParameter("missed_type", "yes").build();
                break;
            }
            default:
                break;
        }
        queryHandler.startQuery(53, null, uri,
                callLogProjection, null, null, null);

        if (PluginChecker.isPluginEnabled(getActivity())) {
            new CallLogLoaderThread(this).start();
        }
    }

    /**
     * Both speeds send the same URI, for example filter=23 for the digits "23"; only the token
     * differs, 54 when slow and 56 otherwise. onCreateContextMenu reads the contact name only for
     * token-54 rows, so the token also changes how the menu titles a row.
     */
    void queryContactsByDigits(String digits, boolean slow) {
        updateNumberAddress();
        searchingByDigits = true;
        String[] projection = searchProjection;
        Uri uri = ContactsConfig.CONTENTS_URI.buildUpon().appendQueryParameter("list_by_phone", "yes").appendQueryParameter("filter",
                digits).appendQueryParameter("match_by_digits", "yes").build();
        if (slow) queryHandler.startQuery(54, null, uri, projection, null, null, null);
        else queryHandler.startQuery(56, null, uri, projection, null, null, null);
    }

    final void resetFilterButton() {
        findView(R.id.call_log_filter_tool_btn).setBackgroundColor(Color.TRANSPARENT);
        final ImageView filterIcon = (ImageView) findView(R.id.call_log_filter_icon);
        filterIcon.setImageResource(R.drawable.call_log_filter_btn_normal);
    }

    @Override
    public void onItemClick(boolean isCall, ListView listView, View view, int position, long id) {
        setFilterToolVisible(false, false);
        final CursorAdapter currentAdapter = (CursorAdapter) getCurrentAdapter();
        final Cursor cursor = (Cursor) currentAdapter.getItem(position);
        // Column 3 is _identify in both projections. Tapping the row that is already selected
        // clears the selection (collapses it), and tapping another row replaces it, so at most one
        // id stays selected.
        final int rowId = cursor.getInt(3);
        if (selectedCallIds.contains(rowId)) {
            selectedCallIds.remove(rowId);
            currentAdapter.notifyDataSetChanged();
            return;
        }

        selectedCallIds.clear();
        selectedCallIds.add(rowId);
        currentAdapter.notifyDataSetChanged();

        // After expanding, rows near the bottom are scrolled into view. On newer platforms it
        // smooth-scrolls to the next row, clamped to the last one: with count 10, last visible 7
        // and a tap on position 6, 6 >= 6 scrolls to 7. Older platforms lack
        // smoothScrollToPosition and jump to the first visible position plus 2.
        int count = listView.getCount();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            int lastVisiblePosition = listView.getLastVisiblePosition();
            int scrollToPosition = position + 1;
            if (scrollToPosition >= count) scrollToPosition = count - 1;
            if (position >= lastVisiblePosition - 1) listView.smoothScrollToPosition(scrollToPosition);
        } else {
            int firstPosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            int scrollToPosition = firstPosition + 2;
            if (scrollToPosition >= count) scrollToPosition = count - 1;
            if (position >= lastVisiblePosition - 1) listView.setSelection(scrollToPosition);
        }
    }

    private boolean isDialpadShown() {
        return dialpadShown;
    }

    /**
     * The accelerate list appears only while the dialpad is shown and it holds more than 4 rows,
     * so 5 rows show it and 4 hide it. The listener is notified even when the state did not
     * change.
     */
    private void setDialpadVisible(boolean visible, boolean animate) {
        if (visible != this.dialpadShown) {
            if (visible) {
                drawerView.close();
            }
            this.dialpadShown = visible;
            if (animate) {
                ViewAnimator.slideToggle(findView(R.id.dialpad_layout), 500L, visible);
            } else {
                findView(R.id.dialpad_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            findView(R.id.accelerate_list).setVisibility(accelerateAdapter.getCount() > 4 && visible ? View.VISIBLE
                    : View.GONE);
        }
        if (this.dialerListener != null) {
            this.dialerListener.onResult(visible);
        }
    }

    void showDialpad(boolean visible) {
        setDialpadVisible(visible, false);
    }

    private void setDialerListener(ResultCallback dialerListener) {
        this.dialerListener = dialerListener;
    }

    private boolean isDigitsEmpty() {
        return digitsView.length() == 0;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent ev) {
        // Every list touch goes to the gesture detector first, so onFling can run. Returning false
        // lets the list keep scrolling and clicking normally.
        gestureDetector.onTouchEvent(ev);
        if (TextUtils.isEmpty(getDigits())) {
            // With an empty field, a press on the current list closes the filter tool. In both
            // branches, releasing collapses the dialpad unless a context menu opened during that
            // press. The dialerListener checks mean none of this happens without a
            // DialtactsActivity parent.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && v == getCurrentListView() && isDialpadShown()) {
                if (dialerListener != null) {
                    hideFilterTool();
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP && v == getCurrentListView() && isDialpadShown()) {
                if (!contextMenuOpen) {
                    if (dialerListener != null) {
                        showDialpad(false);
                    }
                }
                contextMenuOpen = false;
            }
        } else {
            if (ev.getAction() == MotionEvent.ACTION_UP && v == getCurrentListView() && isDialpadShown()) {
                if (!contextMenuOpen) {
                    if (dialerListener != null) {
                        showDialpad(false);
                    }
                }
                contextMenuOpen = false;
            }
        }

        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back undoes one layer per press, in order: row selection, open drawer, typed digits,
        // filter tool, dialpad, active call-log filter, then the parent's own back handling. If
        // nothing consumes it, back falls through to the switch default and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.selectedCallIds.size() != 0) {
                this.selectedCallIds.clear();
                ((CursorAdapter) getCurrentAdapter()).notifyDataSetChanged();
                return true;
            }
            if (this.drawerView != null && this.drawerView.isOpen()) {
                this.drawerView.close();
                return true;
            }
            if (digitsView.length() > 0) {
                digitsView.setText("");
                return true;
            }
            if (filterToolView.getVisibility() == View.VISIBLE) {
                setFilterToolVisible(true, false);
                return true;
            }
            if (isDialpadShown()) {
                showDialpad(false);
                return true;
            }
            if (filterType != 0) {
                filterType = 0;
                refreshCallLogQuery();
                return true;
            }
            Activity parentActivity = getActivity().getParent();
            if (parentActivity != null && parentActivity instanceof DialtactsActivity) {
                if (((DialtactsActivity) parentActivity).handleBackPressed()) {
                    return true;
                }
            }
        }

        boolean handled = true;
        // Digit keys count only on key-down. The other keys below are forwarded without checking
        // the action.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && event.getAction() == KeyEvent.ACTION_DOWN) {
            sendKeyEvent(keyCode);
            return handled;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR: {
                sendKeyEvent(keyCode);
                break;
            }
            case KeyEvent.KEYCODE_POUND: {
                sendKeyEvent(keyCode);
                break;
            }
            case KeyEvent.KEYCODE_CALL: {
                // The hardware call key dials through onMenuOpened.
                onMenuOpened();
                break;
            }
            case KeyEvent.KEYCODE_DEL: {
                sendKeyEvent(keyCode);
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }

    @Override
    public void onMenuOpened() {
        // With digits present it dials through SimCardUtils and clears the field. A
        // SecurityException is logged and the field is cleared anyway. With an empty field, the
        // last dialed number is filled in instead, so a second call-key press dials it.
        String number = digitsView.getText().toString();
        if (!TextUtils.isEmpty(number)) {
            try {
                SimCardUtils.dialWithSim(getActivity(), number, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            digitsView.setText(new SpannableString(""));
        } else if (!TextUtils.isEmpty(lastDialedNumber)) {
            digitsView.setText(new SpannableString(lastDialedNumber));
        }
    }

    /**
     * Only a key-down is synthesized. digitsView's key listener inserts the character, which fires
     * afterTextChanged.
     */
    private void sendKeyEvent(int keyCode) {
        vibrateKey();
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        digitsView.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dial keys are matched through the parallel arrays: the tone, then the character, then an
        // animated close of a visible filter tool.
        for (int i = 0; i < dialKeyIds.length; i++) {
            if (id == dialKeyIds[i]) {
                playDtmfTone(dtmfTones[i]);
                sendKeyEvent(dialKeyCodes[i]);
                if (filterToolView.getVisibility() == View.VISIBLE) setFilterToolVisible(true, false);
                return;
            }
        }

        switch (id) {
            case R.id.item_btn_call:
            case R.id.call_log_item_call_btn: {
                // These row buttons carry their list position as an Integer tag. The cursor is
                // moved there and columns 2 (result_id) and 3 (_identify) go to ContactsConfig.
                // The field is cleared first, so the list goes back to the call log.
                int position = (Integer) v.getTag();
                Cursor cursor = ((CursorAdapter) getCurrentAdapter()).getCursor();
                cursor.moveToPosition(position);
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                digitsView.setText(new SpannableString(""));
                ContactsConfig.showNotice(getActivity(), resultId, identify);
                break;
            }
            case R.id.item_btn_sms: {
                int position = (Integer) v.getTag();
                Cursor cursor = ((CursorAdapter) getCurrentAdapter()).getCursor();
                cursor.moveToPosition(position);
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                digitsView.setText(new SpannableString(""));
                ContactsConfig.showDialog(getActivity(), resultId, identify);
                break;
            }
            case R.id.item_btn_view_detail:
            case R.id.item_btn_view_contact_detail:{
                int position = (Integer) v.getTag();
                Cursor cursor = ((CursorAdapter) getCurrentAdapter()).getCursor();
                cursor.moveToPosition(position);
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                digitsView.setText(new SpannableString(""));
                ContactsConfig.showInfo(getActivity(), resultId, identify);
                break;
            }
            case R.id.item_btn_share_with_sms: {
                int position = (Integer) v.getTag();
                Cursor cursor = ((CursorAdapter) getCurrentAdapter()).getCursor();
                cursor.moveToPosition(position);
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                digitsView.setText(new SpannableString(""));
                ContactsConfig.showTip(getActivity(), resultId, identify);
                break;
            }
            case R.id.item_btn_fav: {
                // Favorite and add-contact buttons carry a phone number String as their tag,
                // unlike the position tags above.
                toggleFavorite(v, (String) v.getTag());
                break;
            }
            case R.id.item_btn_first_add_contact:
            case R.id.item_btn_add_contact: {
                String number = (String) v.getTag();
                if (number != null) {
                    startActivity(IntentHelper.addContactIntent(number));
                }
                break;
            }
            case R.id.btn_backupRightNow: {
                // Without an account name the user is sent to settings first; otherwise straight
                // to backup. Either way the advice is marked hidden.
                if (TextUtils.isEmpty(SettingsUtils.getAccountName(getActivity()))) {
                    startActivity(new Intent(getActivity(), ContactsSettingsActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), BackupMainActivity.class));
                }

                SimCardUtils.setAdviseHidden(getActivity(), true);
                break;
            }
            case R.id.close_contacts_advise: {
                ViewAnimator.start(getActivity(), adviseLayout, handler);
                break;
            }
            case R.id.digits: {
                setDialpadVisible(true, true);
                digitsView.requestFocus();
                break;
            }
            case R.id.star: {
                // 10 and 11 are ToneGenerator's DTMF star and pound tones, following the 0 to 9
                // digits in dtmfTones.
                playDtmfTone(10);
                sendKeyEvent(KeyEvent.KEYCODE_STAR);
                break;
            }
            case R.id.pound: {
                playDtmfTone(11);
                sendKeyEvent(KeyEvent.KEYCODE_POUND);
                break;
            }
            case R.id.call_log_filter_tool_btn: {
                if (filterToolView.getVisibility() == View.VISIBLE) {
                    setFilterToolVisible(true, false);
                } else {
                    showFilterTool();
                }
                break;
            }
            case R.id.add_to_new_contact: {
                String number = digitsView.getText().toString();
                startActivity(IntentHelper.addContactIntent(number));
                break;
            }
            case R.id.append_to_contact: {
                String number = digitsView.getText().toString();
                startActivity(IntentHelper.insertOrEditByPhoneIntent(number));
                break;
            }
            case R.id.item_send_mms: {
                String number = digitsView.getText().toString();
                if (number != null) {
                    startActivity(IntentHelper.sendSmsIntent(number));
                }
                break;
            }
            case R.id.call_log_filter_all: {
                // Each filter choice stores the type, requeries with it and closes the tool with
                // animation. updateFilterTitle is not called here.
                filterType = 0;
                refreshCallLogQuery();
                setFilterToolVisible(true, false);
                break;
            }
            case R.id.call_log_filter_miss: {
                filterType = 3;
                refreshCallLogQuery();
                setFilterToolVisible(true, false);
                break;
            }
            case R.id.call_log_filter_coming: {
                filterType = 1;
                refreshCallLogQuery();
                setFilterToolVisible(true, false);
                break;
            }
            case R.id.call_log_filter_out: {
                filterType = 2;
                refreshCallLogQuery();
                setFilterToolVisible(true, false);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Type 0 hides the title entirely. Types 1 to 3 show the shared title format filled with the
     * matching label.
     */
    final void updateFilterTitle() {
        int titleRes = R.string.call_log_all;
        switch (filterType) {
            case 3: {
                titleRes = R.string.call_log_filter_title_missed;
                break;
            }
            case 1: {
                titleRes = R.string.call_log_filter_title_incoming;
                break;
            }
            case 2: {
                titleRes = R.string.call_log_filter_title_outgoing;
                break;
            }
            default:
                break;
        }
        if (filterType == 0) {
            filterTitleView.setVisibility(View.GONE);
        } else {
            filterTitleView.setVisibility(View.VISIBLE);
            filterTitleView.setText(getString(R.string.call_log_filter_title, getString(titleRes)));
        }
    }

    private void hideFilterTool() {
        setFilterToolVisible(false, false);
    }

    /**
     * Acts only while the tool is VISIBLE. visible=false hides it at once and restores the button.
     * visible=true fades it from 0.8 to 0 alpha over 200 ms, and the chosen listener class
     * finishes the hide when the animation ends.
     */
    private void setFilterToolVisible(boolean visible, boolean animate) {
        if (filterToolView.getVisibility() == View.VISIBLE) {
            if (!visible) {
                filterToolView.setVisibility(View.GONE);
                resetFilterButton();
            } else {
                AlphaAnimation animation = new AlphaAnimation(0.8f, 0.0f);
                animation.setDuration(200);
                if (animate) {
                    animation.setAnimationListener(new HideAnimationListener(this));
                } else {
                    animation.setAnimationListener(new DialerHideAnimationListener(this));
                }
                filterToolView.startAnimation(animation);
            }
        }
    }

    private void showFilterTool() {
        // Any state other than VISIBLE, including the INVISIBLE set in onResume, lets the tool
        // open. The button is marked pressed before the 200 ms fade-in starts.
        if (filterToolView.getVisibility() != View.VISIBLE) {
            findView(R.id.call_log_filter_tool_btn).setBackgroundResource(R.drawable.contacts_title_bar_bg);
            final ImageView filterIcon = (ImageView) findView(R.id.call_log_filter_icon);
            filterIcon.setImageResource(R.drawable.call_log_filter_btn_pressed);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(200);
            animation.setAnimationListener(new DialerShowAnimationListener(this));
            filterToolView.startAnimation(animation);
        }
    }

    @Override
    public void onSearchOpened() {
    }

    @Override
    public void onFavoriteLongPress() {
        digitsView.setText("");
    }

    @Override
    public void onSearchClosed() {
        // Acts as one backspace in the number field.
        vibrateKey();
        sendKeyEvent(KeyEvent.KEYCODE_DEL);
    }

    @Override
    public void onSearchModeChanged(boolean searching, boolean animate) {
        // With animate=false and no change in state, the call is skipped.
        if (animate || searching != isDialpadShown()) {
            setDialpadVisible(searching, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String dialString = s.toString();
        // A code recognized by DialCodeHandler.dial is consumed and the field is emptied. That
        // setText re-enters this method with an empty string, and the outer call then also sees
        // length 0.
        if (DialCodeHandler.dial(getActivity(), dialString)) {
            digitsView.setText(new SpannableString(""));
        }
        // Selects the list: an empty field reloads the call log, and any text reloads the
        // digit-search results.
        if (digitsView.length() == 0) {
            callLogAdapter.onContentChanged();
        } else {
            accelerateAdapter.onContentChanged();
        }
    }

    void dialVoicemail() {
        // Places the call through the voicemail: scheme in a new task, clears the field, then
        // finishes the hosting activity.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("voicemail", "", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        digitsView.setText("");
        getActivity().finish();
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // In plugin mode, long-pressing 1 on an empty field calls voicemail; with digits already
        // typed, it falls through and types a 1.
        if (PluginChecker.isPluginEnabled(getActivity()) && id == dialKeyIds[1] && isDigitsEmpty()) {
            dialVoicemail();
            return true;
        }

        // Starts at 1, so the zero key skips this loop and reaches the switch, where a long press
        // inserts + instead of 0. Keys 1 to 9 act like a normal tap.
        for (int i = 1; i < dialKeyIds.length; i++) {
            if (id == dialKeyIds[i]) {
                playDtmfTone(dtmfTones[i]);
                sendKeyEvent(dialKeyCodes[i]);
                return true;
            }
        }

        switch (id) {
            case R.id.star: {
                if (PluginChecker.isPluginEnabled(getActivity())) {
                    // In plugin mode, holding shift around the key makes the field receive an
                    // uppercase P; pound does the same with T. Without the plugin, star and pound
                    // just type themselves. No tone is played on these long presses.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
                    digitsView.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, event);
                    sendKeyEvent(KeyEvent.KEYCODE_P);
                    KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
                    digitsView.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, upEvent);
                } else {
                    sendKeyEvent(KeyEvent.KEYCODE_STAR);
                }
                return true;
            }
            case R.id.zero: {
                sendKeyEvent(KeyEvent.KEYCODE_PLUS);
                return true;
            }
            case R.id.pound: {
                if (PluginChecker.isPluginEnabled(getActivity())) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
                    digitsView.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, event);
                    sendKeyEvent(KeyEvent.KEYCODE_T);
                    KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
                    digitsView.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, upEvent);
                } else {
                    sendKeyEvent(KeyEvent.KEYCODE_POUND);
                }
                return true;
            }
            default: {
                break;
            }
        }

        // Unmatched views return false, so the platform can still apply its default long-click
        // behavior, such as the digits field's context menu.
        digitsView.requestFocus();
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        ListView listView = getCurrentListView();
        // A fling on a list with at least 4 rows hides the dialpad, and only when a
        // DialtactsActivity parent is wired. Returning true marks the gesture as consumed by the
        // detector.
        if (listView.getCount() >= 4) {
            if (dialerListener != null) {
                showDialpad(false);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Set before any checks so the release of this long press does not collapse the dialpad in
        // onTouch.
        this.contextMenuOpen = true;
        if (view == getCurrentListView()) {
            Cursor cursor = getCursorFromContextInfo(menuInfo);
            if (cursor != null) {
                int token = getQueryToken(cursor);
                String phone = cursor.getString(4);
                String name = null;
                boolean isContact = false;
                // Rows from the slow digit search (token 54) carry the contact name in column 5.
                // Other rows look the name up by number, and a non-empty result marks the row as a
                // contact.
                if (token == 54) {
                    isContact = true;
                    name = cursor.getString(5);
                } else {
                    name = ContactsConfig.getDisplayKey(getActivity(), phone);
                    if (!TextUtils.isEmpty(name)) {
                        isContact = true;
                    }
                }
                menu.setHeaderTitle(TextUtils.isEmpty(name) ? phone : name);
                // Items 0, 4 and 5 carry intents and fall to the default branch of
                // onContextItemSelected, so the platform starts them. Items 1, 2, 3, 6, 7 and 8
                // are handled there by id, and delete (7) is offered only for call-log rows (token
                // 53).
                menu.add(0, 1, 0, getString(R.string.menu_call));
                menu.add(0, 2, 0, getString(R.string.menu_send_mms));
                if (isContact) menu.add(0, 3, 0, R.string.menu_view_contact);
                if (!isContact) {
                    menu.add(0, 4, 0, getString(R.string.menu_add_to_new_contact)).setIntent(IntentHelper.addContactIntent(phone));
                    menu.add(0, 5, 0, getString(R.string.menu_append_to_contact)).setIntent(IntentHelper.insertOrEditByPhoneIntent(phone));
                }
                menu.add(0, 0, 0, R.string.recentcalls_edit_number_before_call).setIntent(IntentHelper.dialNumberIntent(phone));
                menu.add(0, 8, 0, R.string.contacts_share);
                menu.add(0, 6, 0, getString(R.string.menu_copy_to_clip));
                if (token == 53) {
                    menu.add(0, 7, 0, R.string.menu_delete_call_log);
                }
            }
        } else if (digitsView == view) {
            // On the digits field with an empty number, only a header is set, and only when the
            // clipboard has text. Otherwise all three entries act on the typed number through
            // intents.
            if (TextUtils.isEmpty(getDigits())) {
                if (!TextUtils.isEmpty(SettingsUtils.getClipboardText(getActivity()))) {
                    menu.setHeaderTitle(R.string.menu_hint);
                }
            } else {
                menu.setHeaderTitle(R.string.menu_hint);
                menu.add(0, 2, 0, getString(R.string.menu_send_mms)).setIntent(IntentHelper.sendSmsIntent(digitsView.getText().toString()));
                menu.add(0, 4, 0, getString(R.string.menu_add_to_new_contact)).setIntent(IntentHelper.addContactIntent(digitsView.getText().toString()));
                menu.add(0, 5, 0, getString(R.string.menu_append_to_contact)).setIntent(IntentHelper.insertOrEditByPhoneIntent(digitsView.getText().toString()));
            }
        }
    }

    /**
     * Returns null when the menu info is missing or is not adapter info, so callers can report the
     * item as unhandled.
     */
    private Cursor getAdapterContextInfo(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = null;
        try {
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
        if (menuInfo == null) {
            return null;
        }
        // Uses the current adapter, so it assumes the menu came from the list currently shown.
        return (Cursor) getCurrentAdapter().getItem(menuInfo.position);
    }

    private Cursor getCursorFromContextInfo(ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = null;
        try {
            adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
        return (Cursor) getCurrentAdapter().getItem(
                adapterContextMenuInfo.position);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean matched = true;
        switch (item.getItemId()) {
            // Each case reads columns 2 and 3 from the row and hands them to ContactsConfig or
            // CallLogUris. A null row makes the method return false instead.
            case 1: {
                Cursor cursor = getAdapterContextInfo(item);
                if (cursor == null) {
                    matched = false;
                    break;
                }
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                ContactsConfig.showNotice(getActivity(), resultId, identify);
                break;
            }
            case 2: {
                Cursor cursor = getAdapterContextInfo(item);
                if (cursor == null) {
                    matched = false;
                    break;
                }
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                ContactsConfig.showDialog(getActivity(), resultId, identify);
                break;
            }
            case 3: {
                Cursor cursor = getAdapterContextInfo(item);
                if (cursor == null) {
                    matched = false;
                    break;
                }
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                ContactsConfig.showWarning(getActivity(), resultId, identify);
                break;
            }
            case 6: {
                AdapterView.AdapterContextMenuInfo menuInfo = null;
                try {
                    menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    matched = false;
                    break;
                }
                Cursor cursor = (Cursor) getCurrentAdapter().getItem(menuInfo.position);
                // Column 4 holds the number in both projections (number or data1), so the copy
                // works for call-log and search rows alike.
                String text = cursor.getString(4);
                SettingsUtils.setClipboardText(getActivity(), text);
                Toast.makeText(getActivity(), R.string.toast_copy_to_clip, Toast.LENGTH_SHORT).show();
                break;
            }
            case 7: {
                Cursor cursor = getAdapterContextInfo(item);
                if (cursor == null) {
                    matched = false;
                    break;
                }
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                System.out.println("delete resultId:" + resultId + ":identify:" + identify);
                CallLogUris.showSuccess(getActivity(), resultId, identify);
                break;
            }
            case 8: {
                Cursor cursor = getAdapterContextInfo(item);
                if (cursor == null) {
                    matched = false;
                    break;
                }
                int resultId = cursor.getInt(2);
                int identify = cursor.getInt(3);
                ContactsConfig.showTip(getActivity(), resultId, identify);
                break;
            }
            default: {
                // Unknown ids, including the intent-bearing items 0, 4 and 5, go to the
                // superclass.
                matched = super.onContextItemSelected(item);
                break;
            }
        }
        return matched;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dialer, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_clear_call_log: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setTitle(R.string.menu_clear_call_log);
                builder.setMessage(R.string.clear_call_log_hint);
                builder.setNegativeButton(R.string.cancel, null);
                // The cancel button has a null listener, so it only dismisses. The clearing itself
                // happens in the positive listener.
                builder.setPositiveButton(R.string.ok, new ClearCallLogClickListener(this));
                builder.show();
                break;
            }
            case R.id.menu_settings: {
                Intent intent = new Intent(getActivity(), ContactsSettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.menu_dialer_settings: {
                Intent intent = new Intent(getActivity(), DialerSettingSubActivity.class);
                startActivity(intent);
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }

    Cursor prepareCursor(Cursor c, int queryToken) {
        // A null cursor stays null, so adapters can be cleared with it. Otherwise the token passed
        // here is what getQueryToken later reads from the extras key query_token_tag.
        return c == null ? null : new QueryTokenCursorWrapper(this, c, queryToken);
    }

    private int getQueryToken(Cursor c) {
        // A null cursor gives 0, which matches none of the tokens the context menu checks.
        return c == null ? 0 : c.getExtras().getInt("query_token_tag");
    }
}
